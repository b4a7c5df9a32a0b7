/*
 * A custom toggle view draws a pill-shaped track, then a checked-color overlay, then a round
 * thumb. The field animateF, from 0 to 1, sets both the overlay's alpha and how far the thumb has
 * slid. A click flips isChecked and runs a 150 ms animator that moves animateF toward the new
 * state. The checked setter jumps straight to the end state instead. Height always comes from the
 * measured width.
 */
package com.landaren.combo.ad.consent.nativeui

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import com.torvinor.support.base.UIConfigCenter

class SwitchButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    private var isChecked = false
    private var isDisable = false
    private val paint = Paint()
    private var rectF = RectF()
    private val valueAnimator = ValueAnimator.ofFloat(0f, 1f)
    /**
     * Animation progress, where 0 is the unchecked look and 1 is the checked look. onDraw uses it
     * both as the overlay alpha and as the thumb offset.
     */
    private var animateF = 0f
    private var disabledCheckedColor: Int =
        DEFAULT_COLOR_DISABLED_CHECKED
    private var checkedColor: Int =
        DEFAULT_COLOR_CHECKED
    private var uncheckedColor: Int =
        DEFAULT_COLOR_UNCHECKED
    private var thumbColor: Int =
        DEFAULT_COLOR_THUMB

    /**
     * The setter skips the animation: animateF snaps to 1 or 0, and the view redraws.
     */
    var checked: Boolean
        get() = isChecked
        set(value) {
            isChecked = value
            animateF = if (isChecked) {
                1f
            } else {
                0f
            }
            invalidate()
        }

    init {
        valueAnimator.duration = DURATION
        valueAnimator.interpolator = AccelerateDecelerateInterpolator()
        valueAnimator.addUpdateListener {
            val value = it.animatedValue as Float
            // When unchecking, the animator's value runs from 0 to 1 but is mirrored. For example,
            // a value of 0.25 gives animateF 0.75, so the thumb slides back toward the left.
            animateF = if (isChecked.not()) {
                1f - value
            } else {
                value
            }
            invalidate()
        }

        paint.style = Paint.Style.FILL
        paint.isAntiAlias = true

        setOnClickListener {
            // While disabled, clicks change nothing.
            if (isDisable) return@setOnClickListener
            // Any running animation is cancelled first, so a quick second click restarts the
            // animation from the newly flipped state.
            valueAnimator.cancel()
            animateF = 0f
            isChecked = !isChecked
            valueAnimator.start()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        rectF.set(0F, 0F, width.toFloat(), height.toFloat())


        paint.color = uncheckedColor
        // Draws the full track in the unchecked color. A corner radius of half the height gives
        // rounded ends.
        canvas.drawRoundRect(rectF, (height / 2).toFloat(), (height / 2).toFloat(), paint)

        // fill animated
        paint.color = if (isDisable) disabledCheckedColor and 0xffffff else checkedColor
        // Puts the animated alpha into the top byte. For example, animateF 0.5 gives 127, so the
        // color becomes 0x7F000000 OR'd with the RGB. This only works because both fill colors had
        // their alpha bits cleared.
        paint.color = (255 * animateF).toInt() shl 24 or paint.color
        canvas.drawRoundRect(rectF, (height / 2).toFloat(), (height / 2).toFloat(), paint)

        // thumb Animated
        canvas.translate((width - height) * animateF, 0f)

        // thumb
        paint.color = thumbColor
        // The circle sits centered in the left height-by-height square. Subtracting 4 from the
        // radius leaves a margin inside the track.
        canvas.drawCircle(
            (height / 2).toFloat(),
            (height / 2).toFloat(),
            (height / 2 - THUMB_RADIUS_OFFSET).toFloat(),
            paint
        )
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        // The height spec is ignored. For example, a width of 100 gives a height of 60.
        val height = (width * HW_RATIO).toInt()
        setMeasuredDimension(width, height)
    }

    /**
     * This changes only the overlay color and whether clicks respond; the checked state is left as
     * it is.
     */
    fun setDisable(isDisable: Boolean) {
        this.isDisable = isDisable
        invalidate()
    }

    companion object {

        const val HW_RATIO = 0.6f

        const val DURATION = 150L

        const val THUMB_RADIUS_OFFSET = 4

        // alpha bits are stripped so the animated alpha can be applied in onDraw
        @JvmField
        val DEFAULT_COLOR_CHECKED = UIConfigCenter.Colors.SWITCH_ON_BG and 0xffffff

        @JvmField
        val DEFAULT_COLOR_UNCHECKED = UIConfigCenter.Colors.SWITCH_OFF_BG

        @JvmField
        val DEFAULT_COLOR_DISABLED_CHECKED = UIConfigCenter.Colors.SWITCH_ON_BG_D

        @JvmField
        val DEFAULT_COLOR_THUMB = UIConfigCenter.Colors.SWITCH_CIRCLE_ICON
    }
}
