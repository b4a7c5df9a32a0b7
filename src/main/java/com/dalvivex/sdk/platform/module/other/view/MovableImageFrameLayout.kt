/*
 * Shows a draggable floating logo over an activity and lets a tap switch it between a full image
 * and a mini image. The constructor reads horizontal and vertical percentages from the SDK init
 * config, turns them into offsets from the screen center, and puts a VietnamImageView inside this
 * FrameLayout. Each touch event goes to a gesture detector, whose single-tap callback toggles the
 * image and starts a three-second timer that switches it back, and also to down, move and up
 * handlers that drag the layout by its x and y. layoutWidth and layoutHeight hold the current
 * image size and are shared by all four clamping functions. Each method and callback first asks
 * the companion's m__m whether its index is redirected and, if so, returns what invocationDispatch
 * gives instead of running its body.
 */
package com.dalvivex.sdk.platform.module.other.view

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.view.GestureDetector
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.GestureDetectorCompat
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.config.SdkConfig
import com.landaRen.support.utils.ScreenUtils
import Shared.EmptyArgs

@SuppressLint("ClickableViewAccessibility", "InternalInsetResource", "ViewConstructor")
internal class MovableImageFrameLayout(activity: Activity, private val notchRect: Rect?) :
    FrameLayout(activity) {
    /**
     * Screen size is read once here and used by every clamp; this class never refreshes it.
     */
    private val screenWidth: Int =
        ScreenUtils.getScreenWidth(context)
    private val screenHeight: Int =
        ScreenUtils.getScreenHeight(context)
    /**
     * Layout position and raw finger position are captured on ACTION_DOWN, and each move is
     * computed as the start position plus the finger's raw travel since then.
     */
    private var initialX = 0f
    private var initialY = 0f
    private var initialTouchX = 0f
    private var initialTouchY = 0f
    /**
     * Set to this layout and never reassigned here, so dragging, toggling and tapping all move the
     * whole frame, not the image inside it.
     */
    private var view: View = this
    /**
     * True from a single tap until switchVisibilityRunnable runs, so no more than one timer is
     * pending at a time.
     */
    private var isAutoCloseTimerStarted = false
    private var removeAutoCloseTimer = false
    private val mHandler: Handler = Handler(Looper.getMainLooper())
    private var vietnamImageView: VietnamImageView
    private val maxVietnamImageViewDimensions: DrawableDimensions
    private val minVietnamImageViewDimensions: DrawableDimensions
    /**
     * Starts at the full size; only toggleImageViewSelection changes these two fields.
     */
    private var layoutWidth = 0
    private var layoutHeight = 0
    private var switchVisibilityRunnable: Runnable
    private var mDetector: GestureDetectorCompat

    init {
        val logoWidth: Int = SdkConfig.getInstance().getInitConfig().logoWidth
        val logoHeight: Int = SdkConfig.getInstance().getInitConfig().logoHeight

        vietnamImageView = VietnamImageView(context)

        maxVietnamImageViewDimensions = vietnamImageView.maxDimensions
        minVietnamImageViewDimensions = vietnamImageView.minDimensions
        layoutWidth = maxVietnamImageViewDimensions.width
        layoutHeight = maxVietnamImageViewDimensions.height

        addView(vietnamImageView)
        // The config values are screen percentages, and subtracting half the screen turns them
        // into an offset from the center. For example, width 1080 and logoWidth 90 give 972 - 540
        // = 432 pixels right of center before clamping, and 50 gives 0.
        val initialX = coerceInitialPositionInScreenWidth(
           logoWidth * screenWidth / 100 - screenWidth / 2
        )
        val initialY = coerceInitialPositionInScreenHeight(
            logoHeight * screenHeight / 100 - screenHeight / 2
        )
        LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT,
            Gravity.CENTER
        ).apply {
            // With Gravity.CENTER, the left and top margins shift the layout away from the center
            // of the parent rather than from its top-left corner.
            setMargins(initialX, initialY, 0, 0)
            layoutParams = this
        }
        val layout = this

        // Runs three seconds after a tap. It clears the timer flag and, if the mini image is still
        // selected, switches back to the full image.
        switchVisibilityRunnable = Runnable {
            if (m__m?.isRedirect(10) == true) {
                m__m?.invocationDispatch(
                    10,
                    null,
                    arrayOf(layout)
                )
                return@Runnable
            }
            isAutoCloseTimerStarted = false
            if (vietnamImageView.isSelected) {
                toggleImageViewSelection(view)
            }
        }

        mDetector = GestureDetectorCompat(context, SingleTapUpListener(this))

        setOnTouchListener { v, event ->
            if (m__m?.isRedirect(11) == true) {
                return@setOnTouchListener m__m?.invocationDispatch(
                    11,
                    null,
                    arrayOf(layout, v, event)
                ) as Boolean
            }
            // The detector is fed every event first so it can recognise a tap; a drag that moves
            // past the touch slop is not reported as a single tap.
            mDetector.onTouchEvent(event)
            // Down, move and up return true so this layout keeps the whole gesture; other actions,
            // such as cancel, return false.
            when (event.action) {
                MotionEvent.ACTION_DOWN -> handleActionDown(v, event)
                MotionEvent.ACTION_MOVE -> handleActionMove(event, v)
                MotionEvent.ACTION_UP -> handleActionUp()
                else -> false
            }
        }
    }

    /**
     * Keeps an absolute y within 0..screenHeight - layoutHeight, then, when there is a notch,
     * keeps the notch height free at both the top and the bottom. Example: height 2000,
     * layoutHeight 200 and a notch height of 80 give 0..1800 and then 80..1720.
     */
    private fun coerceInScreenHeight(y: Float): Float {
        if (m__m?.isRedirect(7) == true) {
            return m__m?.invocationDispatch(7, this, arrayOf(y)) as Float
        }
        // coerceIn throws when the range is empty, which falls back to 0
        return try {
            val coercedY = y.coerceIn(0f, screenHeight - layoutHeight.toFloat())
            if (notchRect != null) {
                coercedY.coerceIn(
                    notchRect.height()
                        .toFloat(), (screenHeight - notchRect.height() - layoutHeight).toFloat()
                )
            } else {
                coercedY
            }
        } catch (e: Throwable) {
            0f
        }
    }

    /**
     * Same clamping as coerceInScreenHeight along x, reserving the notch width on the left and
     * right.
     */
    private fun coerceInScreenWidth(x: Float): Float {
        if (m__m?.isRedirect(6) == true) {
            return m__m?.invocationDispatch(6, this, arrayOf(x)) as Float
        }
        return try {
            val coercedX = x.coerceIn(0f, screenWidth - layoutWidth.toFloat())
            if (notchRect != null) {
                coercedX.coerceIn(
                    notchRect.width().toFloat(), (screenWidth - notchRect.width() - layoutWidth).toFloat()
                )
            } else {
                coercedX
            }
        } catch (e: Throwable) {
            0f
        }
    }

    /**
     * Clamps an offset measured from the screen center. Without a notch, the whole layout stays on
     * screen: height 2000 and layoutHeight 200 allow -900..900. With a notch of 80, the second
     * range is -920..720. There is no try here, so an empty range makes coerceIn throw out of the
     * constructor.
     */
    private fun coerceInitialPositionInScreenHeight(y: Int): Int {
        if (m__m?.isRedirect(9) == true) {
            return m__m?.invocationDispatch(9, this, arrayOf(y)) as Int
        }
        val coercedY = y.coerceIn(-screenHeight / 2 + layoutHeight / 2, screenHeight / 2 - layoutHeight / 2)
        return if (notchRect != null) {
            coercedY.coerceIn(
                -screenHeight / 2 + notchRect.height(),
                screenHeight / 2 - notchRect.height() - layoutHeight
            )
        } else {
            coercedY
        }
    }

    /**
     * Same as coerceInitialPositionInScreenHeight, using the screen width, the layout width and
     * the notch width.
     */
    private fun coerceInitialPositionInScreenWidth(x: Int): Int {
        if (m__m?.isRedirect(8) == true) {
            return m__m?.invocationDispatch(8, this, arrayOf(x)) as Int
        }
        val coercedX = x.coerceIn(-screenWidth / 2 + layoutWidth / 2, screenWidth / 2 - layoutWidth / 2)
        return if (notchRect != null) {
            coercedX.coerceIn(
                -screenWidth / 2 + notchRect.width(),
                screenWidth / 2 - notchRect.width() - layoutWidth
            )
        } else {
            coercedX
        }
    }

    private fun handleActionDown(view: View, event: MotionEvent): Boolean {
        if (m__m?.isRedirect(2) == true) {
            return m__m?.invocationDispatch(
                2,
                this,
                arrayOf(view, event)
            ) as Boolean
        }
        // The pressed image is shown only in full state; while the mini image is selected, pressed
        // stays false, because the pressed entry comes first in the state list and would otherwise
        // hide the selected image.
        vietnamImageView.isPressed = !vietnamImageView.isSelected
        initialX = view.x
        initialY = view.y
        initialTouchX = event.rawX
        initialTouchY = event.rawY
        if (isAutoCloseTimerStarted) {
            removeAutoCloseTimer = true
        }
        return true
    }

    private fun handleActionMove(event: MotionEvent, view: View): Boolean {
        if (m__m?.isRedirect(1) == true) {
            return m__m?.invocationDispatch(
                1,
                this,
                arrayOf(event, view)
            ) as Boolean
        }
        // Raw coordinates are screen-based, so they do not shift as the layout moves under the
        // finger, unlike the view-relative x and y.
        val deltaX = event.rawX - initialTouchX
        val deltaY = event.rawY - initialTouchY

        val newX = coerceInScreenWidth(initialX + deltaX)
        val newY = coerceInScreenHeight(initialY + deltaY)

        // The x and y setters move the view through its translation, so the margins set in the
        // constructor stay unchanged.
        view.x = newX
        view.y = newY

        view.requestLayout()
        view.invalidate()
        return true
    }

    private fun handleActionUp(): Boolean {
        if (m__m?.isRedirect(3) == true) {
            return m__m?.invocationDispatch(3, this, EmptyArgs.EMPTY) as Boolean
        }
        // Lifting the finger always drops the pressed image.
        vietnamImageView.isPressed = false
        if (isAutoCloseTimerStarted && removeAutoCloseTimer) {
            removeAutoCloseTimer = false
        }
        return true
    }

    /**
     * Toggles the image, then starts the three-second timer unless one is already pending.
     * Example: a tap at 0 s shows the mini image, and at 3 s the runnable finds it selected and
     * restores the full image. A second tap at 1 s restores it sooner; the runnable then finds it
     * unselected and only clears the flag.
     */
    private fun handleSingleTapUp(view: View): Boolean {
        if (m__m?.isRedirect(4) == true) {
            return m__m?.invocationDispatch(
                4,
                this,
                arrayOf(view)
            ) as Boolean
        }
        toggleImageViewSelection(view)
        if (!isAutoCloseTimerStarted) {
            isAutoCloseTimerStarted = true
            mHandler.postDelayed(switchVisibilityRunnable, 3000L)
        }
        return true
    }

    /**
     * Swaps the image state and the size the clamps use. The image is hidden first while its size
     * changes. The posted block runs later on the UI thread and re-clamps the layout with the new
     * layoutWidth and layoutHeight, so a larger full image is pulled back on screen, and then it
     * shows the image again.
     */
    private fun toggleImageViewSelection(view: View) {
        if (m__m?.isRedirect(5) == true) {
            m__m?.invocationDispatch(
                5,
                this,
                arrayOf(view)
            )
            return
        }
        vietnamImageView.alpha = 0f
        vietnamImageView.isSelected = !vietnamImageView.isSelected
        // The cast relies on the image being a child of this FrameLayout.
        vietnamImageView.layoutParams.also { params ->
            params as LayoutParams
            // Selected means mini: the params are fixed to the mini drawable's size. Full state
            // returns to wrap content, so the current drawable sets the size.
            if (vietnamImageView.isSelected) {
                layoutWidth = minVietnamImageViewDimensions.width
                layoutHeight = minVietnamImageViewDimensions.height
                params.width = layoutWidth
                params.height = layoutHeight
            } else {
                layoutWidth = maxVietnamImageViewDimensions.width
                layoutHeight = maxVietnamImageViewDimensions.height
                params.width = LayoutParams.WRAP_CONTENT
                params.height = LayoutParams.WRAP_CONTENT
                params.gravity = Gravity.CENTER
            }
        }.also { vietnamImageView.layoutParams = it }

        val layout = this
        view.post {
            if (m__m?.isRedirect(12) == true) {
                m__m?.invocationDispatch(
                    12,
                    null,
                    arrayOf(view, layout)
                )
                return@post
            }

            view.x = coerceInScreenWidth(view.x)
            view.y = coerceInScreenHeight(view.y)
            vietnamImageView.alpha = 1f
            view.requestLayout()
            view.invalidate()
        }
    }

    public override fun onDetachedFromWindow() {
        if (m__m?.isRedirect(0) == true) {
            m__m?.invocationDispatch(0, this, EmptyArgs.EMPTY)
            return
        }
        super.onDetachedFromWindow()
    }

    /**
     * Connects the gesture detector to the layout: a single tap up calls handleSingleTapUp on the
     * layout itself. It checks its own companion's m__m, not the outer class's.
     */
    private class SingleTapUpListener(private val layout: MovableImageFrameLayout) :
        GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapUp(e: MotionEvent): Boolean {
            if (m__m?.isRedirect(0) == true) {
                return m__m?.invocationDispatch(
                    0,
                    this,
                    arrayOf(e)
                ) as Boolean
            }
            return layout.handleSingleTapUp(layout.view)
        }

        companion object {
            @JvmField
            var m__m: RuntimeDirector? = null
        }
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
