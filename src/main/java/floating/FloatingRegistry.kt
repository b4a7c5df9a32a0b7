package floating

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.MutableContextWrapper
import android.os.Bundle
import android.util.SparseArray
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import com.landaren.zennorio.commonlib.utils.getApplication
import com.petterp.floatingx.assist.Direction
import java.lang.ref.WeakReference
import kotlin.math.abs

/** The inflated floating layout and the views already looked up in it. */
class FloatingViewHolder(val itemView: View) {
    val viewCache = SparseArray<View>()
}

/** Touch events of a floating view: a drag step, the press, the release and the end of a drag. */
interface FloatingTouchListener {
    fun onDrag(event: MotionEvent, x: Float, y: Float)
    fun onDown(event: MotionEvent)
    fun onUp()
    fun onDragEnd()
}

/** A floating view joining an activity's window, being shown and leaving the window. */
interface FloatingViewLifecycle {
    fun onAttached(window: Window?)
    fun onShown()
    fun onDetached(window: Window?)
}

/** The settings of a floating window, filled by a config function before the window is made. */
class FloatingBuilder {
    internal var layoutId = 0
    internal var enabled = true
    internal var tag = "FloatingRegistry"
    internal var context: Context? = null
    internal var direction = Direction.LEFT_OR_CENTER
    internal var draggable = false
    internal var autoSnap = false
    internal var elevation = 0f
    internal var edgeOffset = 0f
    internal val borders = FloatArray(4)
    internal var touchListener: FloatingTouchListener? = null
    internal var lifecycle: FloatingViewLifecycle? = null
    internal var clickListener: ((View) -> Unit)? = null

    fun setLayout(layoutId: Int) = apply { this.layoutId = layoutId }
    fun setEnabled(enabled: Boolean) = apply { this.enabled = enabled }
    fun setContext(context: Context, tag: String) = apply { this.context = context; this.tag = tag }
    fun setDirection(direction: Direction) = apply { this.direction = direction }
    fun enableDrag() = apply { draggable = true }
    fun setAutoSnap(snap: Boolean) = apply { autoSnap = snap }
    fun useDefaultStyle() = apply { elevation = 4f }
    fun setEdgeOffset(offset: Float) = apply { edgeOffset = offset }
    fun setBorderMargin(left: Float, top: Float, right: Float, bottom: Float) = apply {
        borders[0] = left; borders[1] = top; borders[2] = right; borders[3] = bottom
    }
    fun setTouchListener(listener: FloatingTouchListener) = apply { touchListener = listener }
    fun setViewLifecycle(lifecycle: FloatingViewLifecycle) = apply { this.lifecycle = lifecycle }
    fun setOnClickListener(listener: (View) -> Unit) = apply { clickListener = listener }
    /** Ends a configuration block; FloatingRegistry.install makes the window from the builder. */
    fun complete() = this
}

/**
 * The container of a floating layout inside an activity's content: it starts at the configured
 * side, follows drags and, with auto snap, returns to the nearer side edge on release.
 */
class FloatingView(context: Context, private val builder: FloatingBuilder) : FrameLayout(context) {

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f
    private var downY = 0f
    private var dragging = false

    init {
        elevation = builder.elevation
    }

    /** Width and height of the content the view floats over. */
    val rootPosition: IntArray
        get() {
            val root = parent as? View
            return if (root != null && root.width > 0) intArrayOf(root.width, root.height)
            else intArrayOf(resources.displayMetrics.widthPixels, resources.displayMetrics.heightPixels)
        }

    /** The side of a tip's arrow: 0 (tip to the right) on the left half, 2 (tip to the left) else. */
    fun tipDirection(): Int = if (x + width / 2f <= rootPosition[0] / 2f) 0 else 2

    /** Runs action now when laid out, else (or when forced) after the next layout pass. */
    fun postWhenReady(forcePost: Boolean, action: () -> Unit) {
        if (!forcePost && isLaidOut) action() else post { action() }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.rawX; downY = ev.rawY; dragging = false
                builder.touchListener?.onDown(ev)
            }
            MotionEvent.ACTION_MOVE -> if (builder.draggable &&
                (abs(ev.rawX - downX) > touchSlop || abs(ev.rawY - downY) > touchSlop)
            ) {
                dragging = true
            }
        }
        return dragging
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.rawX; downY = event.rawY; dragging = false
            }
            MotionEvent.ACTION_MOVE -> if (builder.draggable) {
                if (!dragging && (abs(event.rawX - downX) > touchSlop || abs(event.rawY - downY) > touchSlop)) {
                    dragging = true
                }
                if (dragging) {
                    translationX += event.rawX - downX
                    translationY += event.rawY - downY
                    downX = event.rawX; downY = event.rawY
                    builder.touchListener?.onDrag(event, x, y)
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                builder.touchListener?.onUp()
                if (dragging) {
                    dragging = false
                    if (builder.autoSnap) snapToEdge()
                    builder.touchListener?.onDragEnd()
                } else if (event.actionMasked == MotionEvent.ACTION_UP) {
                    performClick()
                }
            }
        }
        return true
    }

    private fun snapToEdge() {
        val rootWidth = rootPosition[0]
        val left = builder.edgeOffset
        val right = rootWidth - width - builder.edgeOffset
        val targetX = if (x + width / 2f <= rootWidth / 2f) left else right
        translationX += targetX - x
    }
}

/**
 * One floating window: made from its builder, it joins the content of the resumed activity and
 * moves along to each activity that is resumed after it, until it is cancelled.
 */
class FloatingWindow internal constructor(
    private val builder: FloatingBuilder,
    private val onCreated: (FloatingViewHolder) -> Unit
) {
    private var floatingView: FloatingView? = null
    private var holder: FloatingViewHolder? = null
    private var host: WeakReference<Activity>? = null
    private var hidden = false

    fun getViewHolder(): FloatingViewHolder? = holder

    fun getView(): View? = holder?.itemView

    fun getFloatingView(): FloatingView? = floatingView

    fun isShown(): Boolean {
        val view = floatingView ?: return false
        return !hidden && view.parent != null
    }

    fun isShowing(): Boolean = isShown()

    /** Joins activity (by default the resumed one), then runs onAttached. */
    fun attach(activity: Activity? = null, onAttached: () -> Unit = {}) {
        (activity ?: FloatingRegistry.resumedActivity())?.let { attachTo(it) }
        onAttached()
    }

    fun show(activity: Activity? = null) {
        hidden = false
        if (activity != null || floatingView?.parent == null) attach(activity)
        floatingView?.visibility = View.VISIBLE
        builder.lifecycle?.onShown()
    }

    fun hide() {
        hidden = true
        floatingView?.visibility = View.GONE
    }

    /** Removes the view and drops the window from the registry. */
    fun cancel() {
        detach()
        floatingView = null
        holder = null
        FloatingRegistry.remove(this)
    }

    /** Runs block on the holder now, if the view exists. */
    fun updateView(block: (FloatingViewHolder) -> Unit) {
        holder?.let(block)
    }

    internal fun attachTo(activity: Activity) {
        if (!builder.enabled || host?.get() === activity && floatingView?.parent != null) return
        detach()
        val content = activity.findViewById<ViewGroup>(android.R.id.content) ?: return
        val view = floatingView ?: createView(MutableContextWrapper(activity))
        (view.context as? MutableContextWrapper)?.setBaseContext(activity)
        content.addView(view, FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravityOf(builder.direction)
        ).apply {
            leftMargin = builder.edgeOffset.toInt()
            rightMargin = builder.edgeOffset.toInt()
            topMargin = builder.borders[1].toInt()
            bottomMargin = builder.borders[3].toInt()
        })
        view.visibility = if (hidden) View.GONE else View.VISIBLE
        host = WeakReference(activity)
        builder.lifecycle?.onAttached(activity.window)
    }

    private fun detach() {
        val view = floatingView ?: return
        (view.parent as? ViewGroup)?.let { parent ->
            parent.removeView(view)
            builder.lifecycle?.onDetached(host?.get()?.window)
        }
        host = null
    }

    private fun createView(context: Context): FloatingView {
        val view = FloatingView(context, builder)
        // Cloned so the inflated views hold the wrapper too, not the activity it first wrapped.
        val item = LayoutInflater.from(context).cloneInContext(context).inflate(builder.layoutId, view, false)
        view.addView(item)
        builder.clickListener?.let { click -> view.setOnClickListener { click(it) } }
        val newHolder = FloatingViewHolder(item)
        floatingView = view
        holder = newHolder
        onCreated(newHolder)
        return view
    }

    private fun gravityOf(direction: Direction): Int = when (direction) {
        Direction.LEFT_OR_TOP -> Gravity.START or Gravity.TOP
        Direction.LEFT_OR_CENTER -> Gravity.START or Gravity.CENTER_VERTICAL
        Direction.LEFT_OR_BOTTOM -> Gravity.START or Gravity.BOTTOM
        Direction.RIGHT_OR_TOP -> Gravity.END or Gravity.TOP
        Direction.RIGHT_OR_CENTER -> Gravity.END or Gravity.CENTER_VERTICAL
        Direction.RIGHT_OR_BOTTOM -> Gravity.END or Gravity.BOTTOM
    }
}

/**
 * The app's floating windows (the queue bubble): the newest installed one is current. Installing
 * starts following the resumed activity, so the window stays over the app across screens.
 */
object FloatingRegistry {

    private val windows = mutableListOf<FloatingWindow>()
    private var resumed: WeakReference<Activity>? = null
    private var tracking = false

    private val activityCallbacks = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityResumed(activity: Activity) {
            resumed = WeakReference(activity)
            windows.lastOrNull()?.takeIf { it.getViewHolder() != null }?.attachTo(activity)
        }

        override fun onActivityDestroyed(activity: Activity) {
            if (resumed?.get() === activity) resumed = null
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    }

    /** Makes a window from config; onCreated gets the holder once the layout is inflated. */
    fun install(
        config: (FloatingBuilder) -> Unit,
        onCreated: (FloatingViewHolder) -> Unit = {}
    ): FloatingWindow {
        val builder = FloatingBuilder()
        config(builder)
        val window = FloatingWindow(builder, onCreated)
        windows.add(window)
        val context = builder.context
        if (!tracking) {
            ((context?.applicationContext as? Application) ?: getApplication())
                .registerActivityLifecycleCallbacks(activityCallbacks)
            tracking = true
        }
        if (context is Activity) resumed = WeakReference(context)
        return window
    }

    fun isEnabled(): Boolean = windows.isNotEmpty()

    fun currentWindow(): FloatingWindow? = windows.lastOrNull()

    /** Cancels the newest window. */
    fun removeTopWindow() {
        windows.lastOrNull()?.cancel()
    }

    internal fun remove(window: FloatingWindow) {
        windows.remove(window)
    }

    internal fun resumedActivity(): Activity? =
        resumed?.get()?.takeIf { !it.isFinishing && !it.isDestroyed }
}
