/*
 * A draggable overlay ball that lives in its own WindowManager window: show adds it at a starting
 * position, finger moves drag the window, and release animates it to the nearer left or right
 * edge. dispatchTouchEvent records the raw touch point into touchX and touchY, which
 * updatePosition and snapToEdge turn into the shared mParams, so both rely on the latest event
 * having been recorded. A tap on the inner click area calls LorraTixKernel.applyState, and the
 * showing flag keeps show from adding the window twice.
 */
package app.floatingwidget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.LinearInterpolator
import android.widget.LinearLayout
import app.overlay.ScreenMetrics
import com.landaren.wolf.ui.LorraTixKernel
import databinding.FloatingBallBinding
import kotlin.math.abs

class FloatingBallView(context: Context) : LinearLayout(context) {

    private var showing = false
    private var touchX = 0f
    private var touchY = 0f
    private val binding: FloatingBallBinding

    init {
        val inflatedBinding = FloatingBallBinding.inflate(LayoutInflater.from(context), this)
        this.binding = inflatedBinding

        setOrientation(VERTICAL)
        setLayoutParams(LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        setClickable(true)
        inflatedBinding.clickArea.setOnClickListener { view -> onViewClicked(view) }
    }

    fun setAnchorGravity(gravity: Int) {
        // Assumes anchorView's parent is a LinearLayout; the cast throws otherwise.
        val layoutParams = this.binding.anchorView.getLayoutParams()
        (layoutParams as LinearLayout.LayoutParams).gravity = gravity
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        val action = event.getAction()
        if (action != MotionEvent.ACTION_DOWN) {
            if (action != MotionEvent.ACTION_UP) {
                if (action == MotionEvent.ACTION_MOVE) {
                    this.touchX = event.getRawX()
                    this.touchY = event.getRawY()
                    updatePosition()
                }
            } else {
                snapToEdge()
            }
        } else {
            this.touchX = event.getRawX()
            this.touchY = event.getRawY()
        }
        // Every event still goes to super, so the click area can receive its tap after the drag
        // handling above.
        return super.dispatchTouchEvent(event)
    }

    /**
     * One params object is reused by show, updatePosition and each animation frame, so a change
     * made by one is seen by the others.
     */
    private val mParams: WindowManager.LayoutParams by lazy { WindowManager.LayoutParams() }

    private val mWindowManager: WindowManager by lazy {
        context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    }

    fun hide() {
        this.showing = false
        mWindowManager.removeView(this)
    }

    private fun onViewClicked(view: View) {
        LorraTixKernel.applyState()
    }

    fun show() {
        if (this.showing) {
            return
        }
        this.showing = true

        val windowType = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY else WindowManager.LayoutParams.TYPE_SYSTEM_ERROR
        mParams.type = windowType
        mParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        mParams.format = PixelFormat.RGBA_8888
        // With START and TOP gravity, x and y count from the top-left corner, which the offsets in
        // updatePosition and snapToEdge depend on.
        mParams.gravity = Gravity.START or Gravity.TOP
        mParams.width = WindowManager.LayoutParams.WRAP_CONTENT
        mParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        mParams.x = ScreenMetrics.initialX()
        mParams.y = ScreenMetrics.initialY()
        mParams.windowAnimations = android.R.style.Animation_Toast
        mWindowManager.addView(this, mParams)
    }

    // Animates the view to the nearer horizontal screen edge; the duration grows with the distance.
    fun snapToEdge() {
        val targetX: Int
        val startX = this.touchX

        val wm = mWindowManager

        val defaultDisplay = wm.getDefaultDisplay()

        val displayWidth = defaultDisplay?.getWidth() ?: 0

        if (this.touchX > displayWidth / 2) {
            setAnchorGravity(Gravity.END)
            targetX = displayWidth
        } else {
            setAnchorGravity(Gravity.START)
            targetX = 0
        }

        val distance = abs(startX - targetX)
        // For example, on a 1080px display with touchX 900, 900 > 540 picks the right edge, the
        // distance is 180 and the duration is 180 * 800 / 1080 = 133ms; crossing the full width
        // takes 800ms.
        val duration = distance.toLong() * 800 / displayWidth

        val animator = ValueAnimator.ofFloat(startX, targetX.toFloat())
        animator.setDuration(duration)

        animator.setInterpolator(LinearInterpolator())
        animator.addUpdateListener { animation -> onAnimationUpdate(this, animation) }
        animator.start()
    }

    private fun onAnimationUpdate(view: FloatingBallView, animator: ValueAnimator) {
        try {
            val animatedValue = animator.getAnimatedValue()
            val value = animatedValue as Float
            view.mParams.x = value.toInt()
            // Exceptions from the window manager are dropped, so one failed frame does not stop
            // the animation.
            view.mWindowManager.updateViewLayout(view, view.mParams)
        } catch (exception: Exception) {
        }
    }

    fun updatePosition() {
        // Places the window so the touch point sits at its bottom-right corner: touchX 500 and
        // width 120 give x = 380.
        val offsetX = this.touchX - getWidth()
        mParams.x = offsetX.toInt()

        val offsetY = this.touchY - getHeight()
        mParams.y = offsetY.toInt()

        // Exceptions from the window manager are dropped, so one failed layout update does not end
        // the drag.
        try {
            mWindowManager.updateViewLayout(this, mParams)
        } catch (exception: Exception) {
        }
    }
}
