package com.landaren.gamecloud.playcenter.main

import android.content.Context
import android.graphics.Rect
import android.util.TypedValue
import android.view.TouchDelegate
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import account.manager.AccountManager
import app.context.ApplicationHolder
import app.log.SoraLog
import app.util2.isDebugPanelEnabled
import com.landaren.combo.MHYCombo
import com.landaren.zennorio.commonlib.utils.showToast
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/* The play screen's small helpers: its log and toasts, view shortcuts and the app's facts. */

/** Logs the text at info level. */
fun String.i() = SoraLog.info(this)

fun String.showToastShort() = showToast(this, duration = Toast.LENGTH_SHORT)

fun String.showToastLong() = showToast(this, duration = Toast.LENGTH_LONG)

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.gone() {
    visibility = View.GONE
}

fun ImageView.image(resId: Int) = setImageResource(resId)

/** Runs [block] in the owner's lifecycle scope after [delay] ms. */
fun LifecycleOwner.launchInLifecycleScope(delay: Long = 0L, block: suspend CoroutineScope.() -> Unit): Job =
    lifecycleScope.launch {
        delay(delay)
        block()
    }

/** Adds [view] to this view group (when it is one), set up by [init]. */
fun View.textView(view: TextView, init: TextView.() -> Unit): TextView {
    view.init()
    (this as? ViewGroup)?.addView(view)
    return view
}

fun <T : View> T.lparams(width: Int, height: Int): T {
    layoutParams = (layoutParams ?: ViewGroup.LayoutParams(width, height)).also {
        it.width = width
        it.height = height
    }
    return this
}

/** QR sign-in confirms another device's session from this app: the play screen's own never is one. */
fun AccountManager.isQrLogin(): Boolean = false

/** Leaves the game on the account's side. */
fun AccountManager.exitGame() {
    MHYCombo.accountModule()?.exitGame(ExitCallbackHandler())
}

/** A weak hold on what [block] gives. */
object WeakRefUtil {
    fun <T> get(block: () -> T): T? = WeakReference(block()).get()
}

/** The app's facts and view helpers. */
object AppUtils {
    private val context: Context get() = ApplicationHolder.application

    fun getAppVersionName(): String =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""

    fun isDebugMode(): Boolean = isDebugPanelEnabled(context)

    fun dp2px(dp: Int): Int =
        if (dp < 0) dp // the layout's MATCH_PARENT/WRAP_CONTENT stay as they are
        else TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), context.resources.displayMetrics).toInt()

    /** Grows the view's touch area by the given margins, on its parent. */
    fun expandViewTouchDelegate(view: View, left: Int, top: Int, right: Int, bottom: Int) {
        val parent = view.parent as? View ?: return
        parent.post {
            val bounds = Rect()
            view.getHitRect(bounds)
            bounds.left -= dp2px(left)
            bounds.top -= dp2px(top)
            bounds.right += dp2px(right)
            bounds.bottom += dp2px(bottom)
            parent.touchDelegate = TouchDelegate(bounds, view)
        }
    }
}

/** Redraws the operation buttons over the stream after the game's marks changed. */
fun View.updateOperationBtn() = invalidate()

/** Closes the dialog when [ms] pass with it still showing. */
fun android.app.Dialog.countdown(ms: Long) {
    android.os.Handler(android.os.Looper.getMainLooper()).postDelayed({ if (isShowing) dismiss() }, ms)
}

/** The play screen's route names in the router's table. */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class Router(val value: Array<String>)

/** Marks a screen whose fields the router fills from its extras. */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class Autowired
