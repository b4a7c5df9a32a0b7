package app.floatingwidget

import android.animation.ValueAnimator
import android.content.Context
import android.os.Build
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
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
        setLayoutParams(LinearLayout.LayoutParams(-2, -2))
        setClickable(true)
        inflatedBinding.clickArea.setOnClickListener { view -> onViewClicked(view) }
    }

    /**
     * Throws ClassCastException unless anchorView has LinearLayout.LayoutParams.
     */
    fun setAnchorGravity(gravity: Int) {
        val layoutParams = this.binding.anchorView.getLayoutParams()
        (layoutParams as LinearLayout.LayoutParams).gravity = gravity
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        // 0 = ACTION_DOWN, 1 = ACTION_UP, 2 = ACTION_MOVE
        val action = event.getAction()
        // DOWN records the touch point, MOVE drags the window, UP snaps it to an edge.
        if (action != 0) {
            if (action != 1) {
                if (action == 2) {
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
        // Events are always forwarded, so clickArea still receives touches.
        return super.dispatchTouchEvent(event)
    }

    private val mParams: WindowManager.LayoutParams by lazy { WindowManager.LayoutParams() }

    private val mWindowManager: WindowManager by lazy {
        context.getSystemService("window") as WindowManager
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

        // 2038 = TYPE_APPLICATION_OVERLAY (API 26+), 2010 = TYPE_SYSTEM_ERROR
        val windowType = if (Build.VERSION.SDK_INT >= 26) 2038 else 2010
        mParams.type = windowType
        // FLAG_NOT_FOCUSABLE
        mParams.flags = 8
        // PixelFormat.RGBA_8888
        mParams.format = 1
        // Gravity.START | Gravity.TOP
        mParams.gravity = 8388659
        mParams.width = -2
        mParams.height = -2
        // Start position comes from ScreenMetrics; later moves change x and y.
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

        val display1 = wm.getDefaultDisplay()

        val disw2 = display1?.getWidth() ?: 0

        // Halfway test, e.g. width 1080: touchX 700 is past 540 and goes to the right edge.
        if (this.touchX > disw2 / 2) {
            // Gravity.END
            setAnchorGravity(8388613)
            targetX = disw2
        } else {
            // Gravity.START
            setAnchorGravity(8388611)
            targetX = 0
        }

        val distance = abs(startX - targetX)
        // A full width takes 800 ms, e.g. 270 px on a 1080 px display gives 200 ms; the distance
        // is truncated before scaling.
        val duration = distance.toLong() * 800 / disw2

        val animator = ValueAnimator.ofFloat(startX, targetX.toFloat())
        animator.setDuration(duration)

        animator.setInterpolator(LinearInterpolator())
        animator.addUpdateListener { animation -> onAnimationUpdate(this, animation) }
        animator.start()
    }

    /**
     * Only x is animated; exceptions from updateViewLayout are ignored and the animation keeps
     * running.
     */
    private fun onAnimationUpdate(view: FloatingBallView, animator: ValueAnimator) {
        try {
            val animatedValue = animator.getAnimatedValue()
            val value = animatedValue as Float
            view.mParams.x = value.toInt()
            view.mWindowManager.updateViewLayout(view, view.mParams)
        } catch (exception: Exception) {
        }
    }

    fun updatePosition() {
        // Places the view's bottom-right corner under the finger, e.g. rawX 500, width 120 gives x
        // 380.
        val offsetX = this.touchX - getWidth()
        mParams.x = offsetX.toInt()

        val offsetY = this.touchY - getHeight()
        mParams.y = offsetY.toInt()

        try {
            mWindowManager.updateViewLayout(this, mParams)
        } catch (exception: Exception) {
        }
    }
}
