package app.dialog2

import android.animation.ValueAnimator
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDialog
import app.blur.BlurredBitmapCache
import app.config2.R
import app.config3.PageNameProvider
import app.customize.CustomizeManager
import app.input.InputDispatcher
import app.log.SoraLog
import io.reactivex.disposables.Disposable
import app.util2.EventBus
import app.util.StatusBarUtils2
import app.util2.getColorCompat
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import jp.wasabeef.blurry.Blurry

/**
 * Dialog base that fills its window, blurs the activity behind it and routes key and motion input
 * through InputDispatcher. When the host is an AppCompatActivity, the theme argument is 0, so the
 * dialog takes its theme from the context. Any other Activity gets the AppCompat light dialog
 * theme.
 */
open class ContainerDialog(
    open val activity: Activity,
    forceBlur: Boolean = false,
    skipConfigBlur: Boolean = false
) : AppCompatDialog(
    activity, if (activity is AppCompatActivity) 0
    else R.style.Theme_AppCompat_Light_Dialog
) {

    var forceBlur: Boolean = forceBlur
        get() {
            // Every member starts the same way. When m__m is set and isRedirect returns true for
            // this id and index, the call goes to invocationDispatch and the body below does not
            // run. A getter returns the dispatcher's result cast to Boolean.
            val director = m__m
            if (director != null && director.isRedirect("-48706157", 0)) {
                return director.invocationDispatch("-48706157", 0, this) as Boolean
            }
            return field
        }
        set(value) {
            val director = m__m
            if (director != null && director.isRedirect("-48706157", 1)) {
                director.invocationDispatch("-48706157", 1, this, value)
                return
            }
            field = value
        }

    /**
     * When true, the configured dialog blur setting is ignored, so only forceBlur can turn blur
     * on.
     */
    var skipConfigBlur: Boolean = skipConfigBlur
        get() {
            val director = m__m
            if (director != null && director.isRedirect("-48706157", 2)) {
                return director.invocationDispatch("-48706157", 2, this) as Boolean
            }
            return field
        }
        set(value) {
            val director = m__m
            if (director != null && director.isRedirect("-48706157", 3)) {
                director.invocationDispatch("-48706157", 3, this, value)
                return
            }
            field = value
        }

    /**
     * Holds one entry per subscribeEvent call. Null entries are allowed; dismiss skips them,
     * disposes the rest and empties the list.
     */
    val disposables = mutableListOf<Disposable?>()

    override fun onCreate(savedInstanceState: Bundle?) {
        val director = m__m
        if (director != null && director.isRedirect("-48706157", 5)) {
            director.invocationDispatch("-48706157", 5, this, savedInstanceState)
            return
        }
        super.onCreate(savedInstanceState)
        // Immersive mode is applied only when a window exists; otherwise this step is skipped.
        window?.let {
            StatusBarUtils2.setImmersiveMode(it)
        }
    }

    /**
     * Subscribes to EventBus events of eventType for the life of the dialog. Each call adds a new
     * subscription without deduplication, so subscribing twice to one type delivers each event
     * twice. After dismiss all subscriptions are gone and must be made again if the dialog is
     * shown later.
     */
    fun <T> subscribeEvent(eventType: Class<T>, subscribe: (T) -> Unit) {
        val director = m__m
        if (director != null && director.isRedirect("-48706157", 4)) {
            director.invocationDispatch("-48706157", 4, this, eventType, subscribe)
            return
        }
        val observable = EventBus.eventsOfType(eventType)
        // events are only delivered while the dialog is showing; subscriber errors are ignored
        val handler: (T) -> Unit = { event ->
            if (isShowing) {
                // Only Exception is caught; Errors thrown by the subscriber still propagate.
                try {
                    subscribe(event)
                } catch (e: Exception) {
                }
            }
        }
        // Each event passes through invokeHandler, which m__m can also intercept, before reaching
        // the handler.
        disposables += observable.subscribe { invokeHandler(handler, it) }
    }

    override fun setContentView(layoutResID: Int) {
        val director = m__m
        if (director != null && director.isRedirect("-48706157", 6)) {
            director.invocationDispatch("-48706157", 6, this, layoutResID)
            return
        }
        // The three setContentView overloads differ only in their super call and must keep
        // applying the same window settings afterwards.
        super.setContentView(layoutResID)

        // transparent, full-screen window
        window?.run {
            setBackgroundDrawableResource(R.color.transparent)
            setLayout(MATCH_PARENT, MATCH_PARENT)
        }
    }

    override fun setContentView(view: View) {
        val director = m__m
        if (director != null && director.isRedirect("-48706157", 7)) {
            director.invocationDispatch("-48706157", 7, this, view)
            return
        }
        super.setContentView(view)

        // transparent, full-screen window
        window?.run {
            setBackgroundDrawableResource(R.color.transparent)
            setLayout(MATCH_PARENT, MATCH_PARENT)
        }
    }

    override fun setContentView(view: View, params: ViewGroup.LayoutParams?) {
        val director = m__m
        if (director != null && director.isRedirect("-48706157", 8)) {
            director.invocationDispatch("-48706157", 8, this, view, params)
            return
        }
        super.setContentView(view, params)

        // transparent, full-screen window
        window?.run {
            setBackgroundDrawableResource(R.color.transparent)
            setLayout(MATCH_PARENT, MATCH_PARENT)
        }
    }

    override fun onAttachedToWindow() {
        val director = m__m
        if (director != null && director.isRedirect("-48706157", 9)) {
            director.invocationDispatch("-48706157", 9, this)
            return
        }
        super.onAttachedToWindow()
        // The content frame receives the dim color that sits on top of the blurred window
        // background.
        val rootView = findViewById<View>(android.R.id.content)
        // Activities that are not a PageNameProvider give an empty name, which never matches the
        // MainActivity exclusion below.
        val name = (activity as? PageNameProvider)?.getActivityName() ?: ""
        SoraLog.debug("ContainerDialog onAttachedToWindow: $name")

        // Example: skipConfigBlur false with a config whose dialog.blur is true gives true. A null
        // config or null dialog section gives false. skipConfigBlur true gives false whatever the
        // config says.
        val isBlurEnable =
            if (!skipConfigBlur) CustomizeManager.getConfig()?.dialog?.blur ?: false
            else false

        // Blur runs when either flag is set, except over an activity named MainActivity.
        if ((isBlurEnable || forceBlur) && name != "MainActivity") {

            // A cached drawable for this activity is applied at once without a fade, and the
            // method returns before any new capture starts.
            BlurredBitmapCache.getDrawable(activity)?.let {
                window?.decorView?.background = it
                rootView?.setBackgroundColor(getColorCompat(activity, R.color.black_alpha_20))
                BlurredBitmapCache.setLastDrawable(it)
                return
            }

            // With nothing cached, the activity's decor view is captured, downsampled by 4,
            // blurred with radius 16 and tinted. The bitmap is then handed to onBlurred
            // asynchronously.
            Blurry.with(activity).sampling(4).radius(16)
                .color(Color.parseColor("#1A000000"))
                .capture(activity.window.decorView)
                .getAsync { bitmap -> onBlurred(this, rootView, bitmap) }
        }
    }

    override fun dismiss() {
        val director = m__m
        if (director != null && director.isRedirect("-48706157", 13)) {
            director.invocationDispatch("-48706157", 13, this)
            return
        }
        // Subscriptions are disposed before super.dismiss, so no event handler runs during or
        // after teardown. Clearing the list lets it be reused if the dialog is shown again.
        disposables.forEach {
            if (it != null && !it.isDisposed) {
                it.dispose()
            }
        }
        disposables.clear()
        super.dismiss()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        val director = m__m
        if (director != null && director.isRedirect("-48706157", 12)) {
            director.invocationDispatch("-48706157", 12, this, hasFocus)
            return
        }
        super.onWindowFocusChanged(hasFocus)
        // InputDispatcher learns of every focus change along with the decor view, which is null
        // when there is no window. Immersive mode is then reapplied on each change.
        InputDispatcher.onFocusChanged(hasFocus, window?.decorView)

        window?.let {
            StatusBarUtils2.setImmersiveMode(it)
        }
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        val director = m__m
        if (director != null && director.isRedirect("-48706157", 11)) {
            return director.invocationDispatch("-48706157", 11, this, event) as Boolean
        }
        // InputDispatcher sees each key event first; only events it does not consume reach the
        // default dialog handling.
        if (InputDispatcher.dispatchKeyEvent(event)) return true
        return super.dispatchKeyEvent(event)
    }

    override fun dispatchGenericMotionEvent(ev: MotionEvent): Boolean {
        val director = m__m
        if (director != null && director.isRedirect("-48706157", 10)) {
            return director.invocationDispatch("-48706157", 10, this, ev) as Boolean
        }
        // Generic motion events follow the same order: InputDispatcher first, then the default
        // handling.
        if (InputDispatcher.dispatchMotionEvent(ev)) return true
        return super.dispatchGenericMotionEvent(ev)
    }

    companion object {
        /**
         * Static hook shared by every ContainerDialog; while it is null, each method runs its own
         * body.
         */
        @JvmField
        var m__m: RuntimeDirector? = null

        @JvmStatic
        private fun <T> invokeHandler(function: (T) -> Unit, value: T) {
            val director = m__m
            if (director != null && director.isRedirect("-48706157", 14)) {
                director.invocationDispatch("-48706157", 14, null, function, value)
                return
            }
            function(value)
        }

        @JvmStatic
        private fun onBlurred(dialog: ContainerDialog, rootView: View?, bitmap: Bitmap?) {
            val director = m__m
            if (director != null && director.isRedirect("-48706157", 16)) {
                director.invocationDispatch("-48706157", 16, null, dialog, rootView, bitmap)
                return
            }
            // A failed capture yields no bitmap and leaves the window background unchanged.
            if (bitmap == null) return
            val drawable = BitmapDrawable(dialog.activity.resources, bitmap)

            // Caching lets the next dialog over the same activity reuse this drawable through
            // getDrawable instead of capturing again.
            BlurredBitmapCache.putDrawable(dialog.activity, drawable)

            //设置透明动画
            val animator =
                ValueAnimator.ofInt(0, 255).setDuration(200)
            // The fade runs from 0 to 255 over 200 ms, and each frame goes to onAlphaUpdate. The
            // dim color on rootView is set at once and is not faded.
            animator.addUpdateListener { animation ->
                onAlphaUpdate(drawable, dialog, animation)
            }
            animator.start()
            rootView?.setBackgroundColor(getColorCompat(dialog.activity, R.color.black_alpha_20))
        }

        @JvmStatic
        private fun onAlphaUpdate(drawable: BitmapDrawable, dialog: ContainerDialog, animation: ValueAnimator) {
            val director = m__m
            if (director != null && director.isRedirect("-48706157", 15)) {
                director.invocationDispatch("-48706157", 15, null, drawable, dialog, animation)
                return
            }
            // animatedValue is an Int because the animator was built with ofInt. Assigning the
            // background on every frame makes the decor view show the updated alpha.
            drawable.alpha = animation.animatedValue as Int
            dialog.window?.decorView?.background = drawable
        }
    }
}
