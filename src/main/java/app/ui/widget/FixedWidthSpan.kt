/*
 * Replaces a span of text with blank space of a fixed pixel width. getSize reports the width given
 * at construction, and draw paints nothing, so the covered text takes room but stays invisible.
 * Each method first checks m__m; when isRedirect is true, it hands the call to invocationDispatch
 * instead of running its own body.
 */
package app.ui.widget

import android.graphics.Canvas
import android.graphics.Paint
import android.text.style.ReplacementSpan
import com.landaren.hotfix.runtime.patch.RuntimeDirector

/**
 * 占据固定宽度、不绘制任何内容的Span
 */
class FixedWidthSpan(private val width: Int) : ReplacementSpan() {

    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        val director = m__m
        if (director != null && director.isRedirect("279fc54a", 0)) {
            return director.invocationDispatch("279fc54a", 0, this, paint, text, start, end, fm) as Int
        }
        // Ignores the text, range and metrics, and leaves fm untouched.
        return width
    }

    override fun draw(
        canvas: Canvas,
        text: CharSequence?,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint
    ) {
        val director = m__m
        if (director != null && director.isRedirect("279fc54a", 1)) {
            director.invocationDispatch(
                "279fc54a",
                1,
                this,
                canvas,
                text,
                start,
                end,
                x,
                top,
                y,
                bottom,
                paint
            )
            return
        }
    }

    companion object {
        /**
         * 热修复补丁的分发器
         */
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
