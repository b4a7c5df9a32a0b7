/*
 * Shows a non-cancelable loading dialog with a title, optional content text, an animated icon and
 * a hidden close button, styled from constructor arguments. onCreate inflates the binding and
 * applies text, colours, background, window animation, dimming and full-screen flags; every other
 * method that touches the binding needs onCreate to have run first. Two independent second-based
 * timers can be attached: showTimeoutTip swaps in a timeout message and reveals an action button,
 * while scheduleTimeoutAction runs a callback and keeps its Disposable in timeoutSubscription so
 * clearTimeoutAction or a later schedule can cancel it.
 */
package app.dialog2

import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StyleRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDialog
import app.anim.FadeAnimation
import app.config2.ResourceIds
import app.log.SoraLog as AppLog
import app.util2.FontApplier
import app.util2.getColorCompat
import app.util2.isEmptyText
import com.landaren.zennorio.commonlib.utils.applySchedulers
import com.landaren.zennorio.commonlib.utils.setGone
import com.landaren.zennorio.commonlib.utils.setClickListener
import com.landaren.zennorio.commonlib.utils.setVisible
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import databinding.LoadingNoticeBinding
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import lifecycle.bindDestroy
import Shared.EmptyArgs

/**
 * Arguments are copied into private fields and only applied in onCreate, so they take effect on
 * the first show. An empty content string collapses the content view instead of showing blank
 * space.
 */
class LoadingNoticeDialog(
    activity: AppCompatActivity,
    title: String = "",
    content: String = "",
    isFullScreen: Boolean = false,
    dimBackground: Boolean = false,
    @DrawableRes backgroundRes: Int = ResourceIds.LoadingDrawables.bg_comm_white_bg_round9,
    @ColorRes textColorRes: Int = ResourceIds.Colors.gray_gray01,
    @StyleRes animationRes: Int = ResourceIds.Styles.NoAnimationDialog,
    iconLayout: Int = 0,
    @DrawableRes iconRes: Int = ResourceIds.LoadingDrawables.icon_common_loading_bold
) : AppCompatDialog(activity) {

    /**
     * Assigned only in onCreate; setCloseButtonVisible or the onAttachedToWindow animation used
     * before creation would fail with an uninitialized lateinit access.
     */
    private lateinit var binding: LoadingNoticeBinding

    /**
     * Holds only the timer from scheduleTimeoutAction; the showTimeoutTip timer is not stored
     * here, so clearTimeoutAction does not stop it.
     */
    var timeoutSubscription: Disposable? = null

    val title: String = title

    val content: String = content

    private val fullScreen: Boolean = isFullScreen

    private val dimBackground: Boolean = dimBackground

    private val backgroundRes: Int = backgroundRes

    @ColorRes
    private val textColorRes = textColorRes

    @StyleRes
    private val animationRes = animationRes

    private val iconLayout: Int = iconLayout

    @DrawableRes
    private val iconRes = iconRes


    override fun onCreate(savedInstanceState: Bundle?) {
        // When m__m reports a redirect for this method's key, the arguments are handed to it and
        // the body below is skipped; the same guard opens every method here.
        m__m?.let {
            if (it.isRedirect("423a071c", 4)) {
                it.invocationDispatch("423a071c", 4, this, savedInstanceState)
                return
            }
        }
        super.onCreate(savedInstanceState)
        binding = LoadingNoticeBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.tvNotice.text = title
        binding.tvNotice.setTextColor(context.getColorCompat(textColorRes))
        binding.ivIcon.setImageResource(iconRes)
        binding.tvContent.run {
            // Height is zeroed in a posted runnable so it runs after the view is attached and laid
            // out, rather than being overwritten by the initial layout pass.
            if (content.isEmptyText()) {
                post {
                    collapseContentHeight()
                }
            } else {
                text = content
            }
        }
        // Both touch-outside and back-key cancel start disabled; only setCloseButtonVisible(true)
        // turns back-key cancel on again.
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        binding.ivLoadingClose.setOnClickListener {
            dismissOnClick(it)
        }
        binding.loadingContainer.setBackgroundResource(backgroundRes)
        window?.setWindowAnimations(animationRes)
        // The transparent window background lets the rounded container background set below be the
        // only visible shape.
        window?.setBackgroundDrawableResource(ResourceIds.Colors.transparent)

        // Dialog windows dim behind by default, so the flag is removed unless dimming was
        // requested.
        if (!dimBackground) {
            window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }
        if (fullScreen) {
            // Hides both the status and navigation bars with sticky immersive mode, while the
            // layout flags keep content sized as if the bars were absent so it doesn't jump when
            // they reappear.
            window!!.decorView.systemUiVisibility = (
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                            or View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                            or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    )
        }
        // Display cutout modes exist from API 28; short-edges mode lets the window extend into a
        // notch area, and attributes must be reassigned for the change to apply.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val p = window?.attributes
            p?.let { it.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES }
            window?.attributes = p
        }


    }

    private fun collapseContentHeight() {
        m__m?.let {
            if (it.isRedirect("423a071c", 13)) {
                it.invocationDispatch("423a071c", 13, null, this)
                return
            }
        }
        binding.tvContent.height = 0
    }


    private fun dismissOnClick(view: View) {
        m__m?.let {
            if (it.isRedirect("423a071c", 14)) {
                it.invocationDispatch("423a071c", 14, null, this, view)
                return
            }
        }
        dismiss()
    }



    /**
     * The same full-screen flags as onCreate are applied again on each focus change so the bars
     * stay hidden after the window regains focus.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        m__m?.let {
            if (it.isRedirect("423a071c", 9)) {
                it.invocationDispatch("423a071c", 9, this, hasFocus)
                return
            }
        }
        super.onWindowFocusChanged(hasFocus)
        if (fullScreen) {
            window!!.decorView.systemUiVisibility = (
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                            or View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                            or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    )
        }
    }

    /**
     * timeout is in seconds, e.g. 5 updates the title and shows the button five seconds after the
     * call. Errors go to IgnoreErrorAction and are dropped; the subscription is tied to the
     * context's destroy via bindDestroy and is not kept in timeoutSubscription.
     */
    fun showTimeoutTip(timeout: Long, tipWhenTimeout: String, btnText: String, actionOnClickTimeout: Runnable) {
        m__m?.let {
            if (it.isRedirect("423a071c", 5)) {
                it.invocationDispatch("423a071c", 5, this, timeout, tipWhenTimeout, btnText, actionOnClickTimeout)
                return
            }
        }
        Observable.timer(timeout, TimeUnit.SECONDS)
            .applySchedulers()
            .subscribe({
                binding.tvNotice.text = tipWhenTimeout
                binding.btnTimeout.text = btnText
                binding.btnTimeout.setVisible()
                binding.btnTimeout.setClickListener { actionOnClickTimeout.run() }
            }, IgnoreErrorAction)
            .bindDestroy(context)
    }

    /**
     * Any earlier pending action is disposed first, so only the latest schedule can fire; calling
     * twice with 10 and then 3 runs only the second callback, three seconds after that call.
     */
    fun scheduleTimeoutAction(timeout: Long, actionWhenTimeout: Runnable) {
        m__m?.let {
            if (it.isRedirect("423a071c", 6)) {
                it.invocationDispatch("423a071c", 6, this, timeout, actionWhenTimeout)
                return
            }
        }
        timeoutSubscription?.run {
            if (!isDisposed) dispose()
        }
        timeoutSubscription = Observable.timer(timeout, TimeUnit.SECONDS)
            .applySchedulers()
            .subscribe {
                // Runs only while the stored subscription is live; a null value, seen if the timer
                // emits before the assignment above completes, also counts as live.
                if (timeoutSubscription == null || timeoutSubscription?.isDisposed == false) {
                    AppLog.d("timeoutCompleteAction subscribe")
                    actionWhenTimeout.run()
                }
            }
    }

    fun clearTimeoutAction() {
        m__m?.let {
            if (it.isRedirect("423a071c", 7)) {
                it.invocationDispatch("423a071c", 7, this, *EmptyArgs.EMPTY)
                return
            }
        }
        AppLog.d("call clearTimeoutCompleteAction")
        timeoutSubscription?.run {
            if (!isDisposed) dispose()
        }
    }

    /**
     * Keeps the close icon and back-key cancel in step: a visible close button also makes the
     * dialog cancelable, and hiding it makes the dialog non-cancelable again.
     */
    fun setCloseButtonVisible(visible: Boolean) {
        m__m?.let {
            if (it.isRedirect("423a071c", 8)) {
                it.invocationDispatch("423a071c", 8, this, visible)
                return
            }
        }
        if (visible) {
            binding.ivLoadingClose.setVisible()
            setCancelable(true)
        } else {
            binding.ivLoadingClose.setGone()
            setCancelable(false)
        }
    }


    override fun onAttachedToWindow() {
        m__m?.let {
            if (it.isRedirect("423a071c", 10)) {
                it.invocationDispatch("423a071c", 10, this, *EmptyArgs.EMPTY)
                return
            }
        }
        super.onAttachedToWindow()
        // Starts the icon's fade animation each time the window attaches, then applies the app
        // font to every view under the decor view.
        binding.ivIcon.startAnimation(FadeAnimation(context, 1000))
        window?.decorView?.let { FontApplier.applyFont(it) }
    }

    /**
     * Guards against calling show on a dialog that is already visible; dismissIfShowing below is
     * the matching guard for dismiss.
     */
    fun showSafely() {
        m__m?.let {
            if (it.isRedirect("423a071c", 11)) {
                it.invocationDispatch("423a071c", 11, this, *EmptyArgs.EMPTY)
                return
            }
        }
        if (!isShowing) {
            show()
        }
    }

    fun dismissIfShowing() {
        m__m?.let {
            if (it.isRedirect("423a071c", 12)) {
                it.invocationDispatch("423a071c", 12, this, *EmptyArgs.EMPTY)
                return
            }
        }
        if (isShowing) {
            dismiss()
        }
    }

    /**
     * Error consumer for the tip timer; its body does nothing, so a failing timer leaves the
     * dialog unchanged instead of reaching RxJava's global error handler.
     */
    private object IgnoreErrorAction : (Throwable) -> Unit {

        // Set by the hotfix runtime to redirect calls to patched code
        @JvmField
        var m__m: RuntimeDirector? = null

        override fun invoke(throwable: Throwable) {
            m__m?.let {
                if (it.isRedirect("29063a27", 0)) {
                    it.invocationDispatch("29063a27", 0, this, throwable)
                    return
                }
            }

        }
    }

    companion object {
        // Set by the hotfix runtime to redirect calls to patched code
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
