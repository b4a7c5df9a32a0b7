/*
 * Draws a text view's text twice so the glyphs get an outline. When the stroke is enabled, onDraw
 * first paints the text with the view's own TextPaint set to stroke style and the stroke color. It
 * then restores fill style and the earlier color list and paints the text again on top. Stroke
 * width and color are read from XML attributes in init, and each setter stores the new value and
 * requests a redraw.
 */
package com.landaren.zennorio.commonlib.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.text.TextPaint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import resources.R

class StrokeTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private val paint: Paint = Paint()
    /**
     * Stroke width in pixels; 4 is kept when no attribute supplies one.
     */
    private var strokeWidth: Float = 4f
    private var strokeColor: Int = Color.BLACK
    private var strokeEnabled: Boolean = true

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    init {
        // 初始化画笔
        this.paint.style = Paint.Style.STROKE
        this.paint.strokeWidth = strokeWidth
        this.paint.setColor(strokeColor)
        this.paint.isAntiAlias = true

        // 获取自定义属性
        attrs?.let {
            // With a null attrs this block is skipped, so the defaults of 4 and black stay in
            // place.
            val typedArray = context.obtainStyledAttributes(it, R.styleable.StrokeTextView, 0, 0)
            strokeWidth = typedArray.getDimension(R.styleable.StrokeTextView_strokeWidth, strokeWidth)
            strokeColor = typedArray.getColor(R.styleable.StrokeTextView_strokeColor, strokeColor)
            paint.strokeWidth = strokeWidth
            paint.setColor(strokeColor)
            typedArray.recycle()
        }
    }

    override fun onDraw(canvas: Canvas) {
        // When m__m is set and isRedirect returns true for this key and index, the call goes to
        // invocationDispatch and the drawing below is skipped; every method here follows the same
        // pattern.
        if (m__m != null && m__m?.isRedirect("5966b430", 0)!!) {
            m__m?.invocationDispatch("5966b430", 0, this, canvas);
            return;
        }
        if (strokeEnabled) {
            // 绘制描边
            val textPaint: TextPaint = getPaint()
            // This must be read before setTextColor replaces it, so the full state-dependent color
            // list can be put back after the outline pass.
            val currentTextColors: ColorStateList = textColors
            textPaint.style = Paint.Style.STROKE
            textPaint.strokeWidth = strokeWidth
            setTextColor(strokeColor)
            super.onDraw(canvas)

            // 恢复原来的文本填充颜色
            textPaint.style = Paint.Style.FILL
            // The stroke width left on the TextPaint is ignored under fill style, so only the
            // style and colors need restoring before the fill pass.
            setTextColor(currentTextColors)
        }
        // 绘制原始文本
        super.onDraw(canvas)
    }

    fun setStrokeColor(color: Int) {
        if (m__m != null && m__m?.isRedirect("5966b430", 2)!!) {
            m__m?.invocationDispatch("5966b430", 2, this, color);
            return;
        }
        strokeColor = color
        paint.setColor(color)
        invalidate()
    }

    fun setStrokeEnable(enable: Boolean) {
        if (m__m != null && m__m?.isRedirect("5966b430", 3)!!) {
            m__m?.invocationDispatch("5966b430", 3, this, enable);
            return;
        }
        strokeEnabled = enable
        invalidate()
    }

    fun setStrokeWidth(width: Float) {
        if (m__m != null && m__m?.isRedirect("5966b430", 1)!!) {
            m__m?.invocationDispatch("5966b430", 1, this, width);
            return;
        }
        strokeWidth = width
        paint.strokeWidth = width
        invalidate()
    }
}
