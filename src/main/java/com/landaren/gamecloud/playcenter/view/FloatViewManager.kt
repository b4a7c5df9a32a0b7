/*
 * Keeps one float view layered over the game activity and forwards control calls to it. attach
 * takes the activity from a PlayCenterViewModel, builds a FloatViewAbove13, adds it full-size to
 * the decor view and listens to removeFloatViewEvent. removeFloatView detaches the view and clears
 * the shared windowManager, floatView and viewModel fields, so a later attach starts fresh.
 * Between those two calls the public methods act on floatView; with none attached, the forwarding
 * methods do nothing or return false (null for showFloatViewTip). Almost every method first asks
 * its m__m RuntimeDirector whether to redirect, and if so hands the call to invocationDispatch and
 * skips its own body.
 */
package com.landaren.gamecloud.playcenter.view

import android.content.Context
import android.graphics.PixelFormat
import android.graphics.Rect
import android.os.Build
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.lifecycle.Observer
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.util.dpToPx
import com.landaren.gamecloud.playcenter.main.PlayCenterViewModel
import com.landaren.zennorio.commonlib.utils.setGone
import com.landaren.zennorio.commonlib.utils.setVisible
import resources.R

/**
 * A singleton reached through getInstance; the private constructor leaves InstanceHolder as the
 * only place an instance is made. Its state lives in three fields that attach sets and
 * removeFloatView clears.
 */
class FloatViewManager private constructor() {

    /**
     * 延迟把刘海/摄像头的矩形屏幕框交给浮窗
     */
    fun updateLiuhaiRect(rect: Rect?) {
        // Pattern shared by the methods below: a true isRedirect for this key and index passes the
        // arguments to invocationDispatch and returns without running the body.
        if (m__m?.isRedirect("-5b2e071d", 10) == true) {
            m__m?.invocationDispatch("-5b2e071d", 10, this, rect)
            return
        }

        // Nothing is posted when no float view is attached; otherwise the rect is applied
        // POST_DELAY_MS (100 ms) later, on the view's own message queue.
        floatView?.postDelayed(object : Runnable {
            override fun run() {
                if (m__m?.isRedirect("dfa6099", 0) == true) {
                    m__m?.invocationDispatch("dfa6099", 0, this)
                    return
                }

                // floatView is read again when the runnable fires, so if removeFloatView ran in
                // the meantime it is null and nothing happens.
                val view = floatView
                view?.setLiuhaiRect(rect)
            }
        }, POST_DELAY_MS)
    }

    /**
     * Fetched from the activity on attach and reset to null by removeFloatView; used here only to
     * try a window-level removal.
     */
    private var windowManager: WindowManager? = null
    /**
     * Non-null means attach has run and removeFloatView has not; attach returns early while it is
     * set.
     */
    private var floatView: FloatView? = null
    /**
     * Source of expandDisabledState for expandFloatView; kept from attach until removeFloatView.
     */
    private var viewModel: PlayCenterViewModel? = null

    /** The attached float view, the root a page capture scans; null while none is attached. */
    val snapshotView: View? get() = floatView

    /** Runs block on the attached float view's queue after delayMs; nothing runs without one. */
    fun runAfter(delayMs: Long, block: () -> Unit) {
        floatView?.postDelayed(block, delayMs)
    }

    /**
     * The default callback is the shared no-op EmptyManagerExpandEnd.
     */
    fun expandFloatView(action: Int, animationEndBlock: () -> Unit = EmptyManagerExpandEnd) {
        if (m__m?.isRedirect("-5b2e071d", 4) == true) {
            m__m?.invocationDispatch("-5b2e071d", 4, this, action, animationEndBlock)
            return
        }

        // Expansion is refused only when the pair's second value is true; a null state or a false
        // second lets it through. For example, a state of (x, true) returns here, while (x, false)
        // expands.
        if (viewModel?.expandDisabledState?.value?.second == true) {
            return
        }

        floatView?.expandFloatView(action, animationEndBlock)
    }

    /**
     * Returns false when no float view is attached, reporting the back press as unhandled.
     */
    fun onBackPressed(isAni: Boolean = true): Boolean {
        return if (m__m?.isRedirect("-5b2e071d", 11) == true) {
            m__m?.invocationDispatch("-5b2e071d", 11, this, isAni) as Boolean
        } else {
            floatView?.onBackPressed(isAni) ?: false
        }
    }

    fun refresh() {
        if (m__m?.isRedirect("-5b2e071d", 13) == true) {
            m__m?.invocationDispatch("-5b2e071d", 13, this)
            return
        }

        floatView?.refresh()
    }

    /**
     * The same fallback applies: false, unhandled, when nothing is attached.
     */
    fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        return if (m__m?.isRedirect("-5b2e071d", 12) == true) {
            m__m?.invocationDispatch("-5b2e071d", 12, this, ev) as Boolean
        } else {
            floatView?.dispatchTouchEvent(ev) ?: false
        }
    }

    /**
     * Only tells the float view to destroy itself. The view stays in the decor view and the fields
     * stay set until removeFloatView runs.
     */
    fun destroy() {
        if (m__m?.isRedirect("-5b2e071d", 17) == true) {
            m__m?.invocationDispatch("-5b2e071d", 17, this)
            return
        }

        floatView?.destroy()
    }

    /**
     * Reports false when no float view is attached.
     */
    fun isFloatViewExpanded(): Boolean {
        return if (m__m?.isRedirect("-5b2e071d", 16) == true) {
            m__m?.invocationDispatch("-5b2e071d", 16, this) as Boolean
        } else {
            floatView?.isExpanded() ?: false
        }
    }

    fun setFloatBallMark(show: Boolean, floatBallMarkType: FloatBallMarkEnum) {
        if (m__m?.isRedirect("-5b2e071d", 8) == true) {
            m__m?.invocationDispatch("-5b2e071d", 8, this, show, floatBallMarkType)
            return
        }
        floatView?.setFloatBallMark(show, floatBallMarkType)
    }

    /**
     * Returns null when no float view is attached, and Unit once the tip has been handed on; delay
     * defaults to 0.
     */
    fun showFloatViewTip(tip: String, duration: Long, delay: Long = 0L): Unit? {
        if (m__m?.isRedirect("-5b2e071d", 3) == true) {
            return m__m?.invocationDispatch("-5b2e071d", 3, this, tip, duration, delay) as Unit?
        }
        return floatView?.showFloatViewTip(tip, duration, delay)
    }

    /**
     * The default callback is the shared no-op EmptyReduceEnd.
     */
    fun reduceFloatView(animationEndBlock: () -> Unit = EmptyReduceEnd) {
        if (m__m?.isRedirect("-5b2e071d", 5) == true) {
            m__m?.invocationDispatch("-5b2e071d", 5, this, animationEndBlock)
            return
        }
        floatView?.reduceFloatView(animationEndBlock)
    }

    fun hideFloatBall() {
        if (m__m?.isRedirect("-5b2e071d", 6) == true) {
            m__m?.invocationDispatch("-5b2e071d", 6, this)
            return
        }

        floatView?.hideFloatBall()
    }

    fun showView() {
        if (m__m?.isRedirect("-5b2e071d", 2) == true) {
            m__m?.invocationDispatch("-5b2e071d", 2, this)
            return
        }

        // Changes visibility only; the view stays in the hierarchy, unlike with removeFloatView.
        floatView?.let { it.setVisible() }
    }

    fun dismissView() {
        if (m__m?.isRedirect("-5b2e071d", 1) == true) {
            m__m?.invocationDispatch("-5b2e071d", 1, this)
            return
        }

        // Changes visibility only; the fields and the observer remain, so showView can bring the
        // view back.
        floatView?.let { it.setGone() }
    }

    /**
     * While the net-state view is being customized the float view steps aside; it shows again when
     * customizing ends.
     */
    fun setCustomizing(customizing: Boolean) {
        if (customizing) dismissView() else showView()
    }

    fun resetPosition() {
        if (m__m?.isRedirect("-5b2e071d", 7) == true) {
            m__m?.invocationDispatch("-5b2e071d", 7, this)
            return
        }

        floatView?.resetPosition()
    }


    /**
     * Expects an activity-backed view model. Only the first call before a removeFloatView builds
     * and adds a view.
     */
    fun attach(viewModel: PlayCenterViewModel, liuhaiRect: Rect?) {
        if (m__m?.isRedirect("-5b2e071d", 0) == true) {
            m__m?.invocationDispatch("-5b2e071d", 0, this, viewModel, liuhaiRect)
            return
        }

        // The window manager is fetched even when a view already exists, so it is set for any
        // later removeFloatView.
        if (windowManager == null) {
            windowManager = viewModel.activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        }
        // A repeat attach stops here, so the observer is not registered twice and no second view
        // is added.
        if (floatView != null) {
            return
        }
        this.viewModel = viewModel
        // The observer follows the activity's lifecycle and reads floatView when the event fires,
        // not when it is registered.
        viewModel.removeFloatViewEvent.observe(viewModel.activity, object : Observer<Boolean> {
            override fun onChanged(value: Boolean) {
                if (m__m?.isRedirect("-742c4d5", 0) == true) {
                    m__m?.invocationDispatch("-742c4d5", 0, this, value)
                    return
                }

                // A false value is ignored. A true value hides the view first, then detaches it
                // and clears all state.
                if (value) {
                    floatView?.visibility = View.GONE
                    removeFloatView()
                }
            }

        })
        // The view is always a FloatViewAbove13, built with the activated float ball icon and the
        // cutout rect known at attach time.
        floatView = createFloatView(viewModel, liuhaiRect)

        val params = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT,
        )
        // The view covers the whole decor view. If the decor view is not a FrameLayout, the cast
        // yields null and nothing is added.
        val rootView: ViewGroup? = viewModel.activity.window.decorView as? FrameLayout
        rootView?.addView(floatView, params)
    }

    private fun createFloatView(viewModel: PlayCenterViewModel, liuhaiRect: Rect?): FloatView {
        if (m__m?.isRedirect("-5b2e071d", 14) == true) {
            return m__m?.invocationDispatch("-5b2e071d", 14, this, viewModel, liuhaiRect) as FloatView
        }

        return FloatViewAbove13(
            viewModel,
            R.drawable.icon_floatball_activated,
            liuhaiRect
        )
    }


    private fun createLayoutParams(): WindowManager.LayoutParams {
        if (m__m?.isRedirect("-5b2e071d", 15) == true) {
            return m__m?.invocationDispatch("-5b2e071d", 15, this) as WindowManager.LayoutParams
        }

        val params = WindowManager.LayoutParams()

        params.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.MATCH_PARENT
        params.format = PixelFormat.RGBA_8888
        params.gravity = Gravity.LEFT or Gravity.TOP

        params.flags =
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON or WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS

        params.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
            params.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES

        return params
    }


    fun removeFloatView() {
        if (m__m?.isRedirect("-5b2e071d", 9) == true) {
            m__m?.invocationDispatch("-5b2e071d", 9, this)
            return
        }

        // The window-level removal is tried first, and any exception it throws is swallowed so
        // that the parent-based removal below still runs.
        try {
            windowManager?.apply {
                removeViewImmediate(floatView)
            }
        } catch (exception: Exception) {
        }
        // attach adds the view to the decor view, not as a window of its own.
        (floatView?.parent as? ViewGroup)?.removeView(floatView)

        // Clearing all three fields lets the next attach fetch a window manager, register a new
        // observer and build a new view.
        windowManager = null
        floatView = null
        viewModel = null
    }

    /**
     * The base for the view the manager drives: the manager calls only these abstract members, and
     * the class adds a lazily built cache of findViewById results.
     */
    abstract class FloatView(context: Context) : RelativeLayout(context) {

        /**
         * Created on the first findViewCached call and emptied only by clearViewCache.
         */
        private var viewCache: HashMap<Int, View?>? = null

        abstract fun setLiuhaiRect(rect: Rect?)

        abstract fun setFloatBallMark(
            show: Boolean,
            floatBallMarkType: FloatBallMarkEnum
        )

        abstract fun showFloatViewTip(tip: String, duration: Long, delay: Long = 0L)

        abstract fun hideFloatBall()

        abstract fun showFloatBall()

        abstract fun expandFloatView(
            action: Int,
            animationEndBlock: () -> Unit = EmptyExpandEnd
        )

        abstract fun reduceFloatView(animationEndBlock: () -> Unit = EmptyBaseReduceEnd)

        abstract fun refresh()

        abstract fun onBackPressed(isAni: Boolean = true): Boolean

        abstract fun destroy()

        abstract fun resetPosition()

        abstract fun isExpanded(): Boolean

        /**
         * find view 方法的缓存
         * 在用到findViewById的地方使用 findViewCached(ResId)
         */
        fun findViewCached(resId: Int): View? {
            if (m__m?.isRedirect("827312f", 0) == true) {
                return m__m?.invocationDispatch("827312f", 0, this, resId) as View?
            }

            // For example, the first call with id A misses, runs findViewById and stores the
            // result, and a second call returns the stored view with no lookup. A null result is
            // stored too, but it reads as a miss, so an absent id is searched again on every call.
            if (viewCache == null) {
                viewCache = HashMap()
            }

            var view: View? = viewCache!![resId]
            if (view == null) {
                view = findViewById(resId)
                viewCache?.put(resId, view)
            }

            return view
        }

        /**
         * Call this after views under this layout are replaced; otherwise findViewCached keeps
         * returning the old instances.
         */
        fun clearViewCache() {
            if (m__m?.isRedirect("827312f", 1) == true) {
                m__m?.invocationDispatch("827312f", 1, this)
                return
            }

            viewCache?.clear()
        }

        /**
         * Shared no-op default for the base expandFloatView callback; invoke does nothing unless
         * its own m__m redirects it.
         */
        object EmptyExpandEnd : (() -> Unit) {

            @JvmField
            var m__m: RuntimeDirector? = null

            override fun invoke() {
                if (m__m?.isRedirect("-216bc7c1", 0) == true) {
                    m__m?.invocationDispatch("-216bc7c1", 0, this)
                    return
                }
            }
        }

        /**
         * Shared no-op default for the base reduceFloatView callback, working the same way as
         * EmptyExpandEnd.
         */
        object EmptyBaseReduceEnd : (() -> Unit) {

            @JvmField
            var m__m: RuntimeDirector? = null

            override fun invoke() {
                if (m__m?.isRedirect("707c29f3", 0) == true) {
                    m__m?.invocationDispatch("707c29f3", 0, this)
                    return
                }
            }
        }

        companion object {
            @JvmField
            var m__m: RuntimeDirector? = null
        }
    }

    /**
     * Default end callback for the manager's reduceFloatView; a single object, so omitting the
     * argument creates no new lambda.
     */
    object EmptyReduceEnd : (() -> Unit) {

        @JvmField
        var m__m: RuntimeDirector? = null

        override fun invoke() {
            if (m__m?.isRedirect("31ef3c05", 0) == true) {
                m__m?.invocationDispatch("31ef3c05", 0, this)
                return
            }
        }
    }

    /**
     * Default end callback for the manager's expandFloatView; it does nothing unless its own m__m
     * redirects it.
     */
    object EmptyManagerExpandEnd : (() -> Unit) {

        @JvmField
        var m__m: RuntimeDirector? = null

        override fun invoke() {
            if (m__m?.isRedirect("38603d39", 0) == true) {
                m__m?.invocationDispatch("38603d39", 0, this)
                return
            }
        }
    }

    /**
     * The kinds of mark that setFloatBallMark passes on to the float view.
     */
    enum class FloatBallMarkEnum() {
        FloatBallMarkFeedback,
        FloatBallMarkVibration;

        companion object {
            @JvmField
            var m__m: RuntimeDirector? = null

        }
    }

    /**
     * Holds the redirect hook for the manager's static members, the timing and size values, and
     * the singleton reference.
     */
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null

        /**
         * The wait used by updateLiuhaiRect before it hands the rect on.
         */
        const val POST_DELAY_MS = 100L

        const val ANIM_DURATION_MS = 250L

        const val DEFAULT_ALPHA = 0.4f

        const val STATE_IDLE = 0
        const val STATE_SHOWN = 1
        const val STATE_HIDDEN = 2
        const val STATE_EXPANDED = 3
        const val STATE_REDUCED = 4

        /**
         * Set when the companion initializes, which also loads InstanceHolder; getInstance returns
         * this same object unless redirected.
         */
        private val sInstance: FloatViewManager = InstanceHolder.getInstance()

        fun getInstance(): FloatViewManager {
            if (m__m?.isRedirect("-5ae99b95", 0) == true) {
                return m__m?.invocationDispatch("-5ae99b95", 0, this) as FloatViewManager
            }

            return sInstance
        }

        /** The float ball's icon size. */
        val FLOAT_ICON_SIZE: Int = 48f.dpToPx()

        /** The float ball's size; the width grows while a mark shows beside the icon. */
        var FLOAT_WIDTH: Int = FLOAT_ICON_SIZE
        /**
         * Starts equal to FLOAT_ICON_SIZE and, like FLOAT_WIDTH, is public and mutable without a
         * redirect check.
         */
        var FLOAT_HEIGHT: Int = FLOAT_ICON_SIZE

        /**
         * Computed once from 60f.dpToPx() when the companion initializes. The setter stores values
         * unchanged.
         */
        var marginStartDp: Int = 60f.dpToPx()
            get() {
                if (m__m?.isRedirect("-5ae99b95", 1) == true) {
                    return m__m?.invocationDispatch("-5ae99b95", 1, this) as Int
                }

                return field
            }
            set(value) {
                if (m__m?.isRedirect("-5ae99b95", 2) == true) {
                    m__m?.invocationDispatch("-5ae99b95", 2, this, value)
                    return
                }

                field = value
            }

        /**
         * Like marginStartDp, it holds 60f.dpToPx() from companion init, and both accessors pass
         * the redirect check before touching the backing field.
         */
        var marginEndDp: Int = 60f.dpToPx()
            get() {
                if (m__m?.isRedirect("-5ae99b95", 3) == true) {
                    return m__m?.invocationDispatch("-5ae99b95", 3, this) as Int
                }

                return field
            }
            set(value) {
                if (m__m?.isRedirect("-5ae99b95", 4) == true) {
                    m__m?.invocationDispatch("-5ae99b95", 4, this, value)
                    return
                }

                field = value
            }

        /**
         * Same scheme as the other margins: the value is set once at init, and the getter and
         * setter can each be redirected independently.
         */
        var marginBottomDp: Int = 60f.dpToPx()
            get() {
                if (m__m?.isRedirect("-5ae99b95", 5) == true) {
                    return m__m?.invocationDispatch("-5ae99b95", 5, this) as Int
                }

                return field
            }
            set(value) {
                if (m__m?.isRedirect("-5ae99b95", 6) == true) {
                    m__m?.invocationDispatch("-5ae99b95", 6, this, value)
                    return
                }

                field = value
            }
    }


    /**
     * A Kotlin object, so it is created once on first access; that is what keeps the manager
     * unique.
     */
    private object InstanceHolder {
        @JvmField
        var m__m: RuntimeDirector? = null

        /**
         * The only FloatViewManager ever constructed, since the constructor is private to the
         * outer class.
         */
        private val INSTANCE = FloatViewManager()

        fun getInstance(): FloatViewManager {
            if (m__m?.isRedirect("-50421f53", 0) == true) {
                return m__m?.invocationDispatch("-50421f53", 0, this) as FloatViewManager
            }

            return INSTANCE
        }
    }
}
