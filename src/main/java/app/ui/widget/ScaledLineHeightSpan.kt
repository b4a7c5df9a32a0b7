/*
 * Forces each line the span covers to a fixed pixel height by rewriting the font metrics, keeping
 * the descent's share of the original height.
 */
package app.ui.widget

import android.graphics.Paint
import android.text.style.LineHeightSpan
import com.landaren.hotfix.runtime.patch.RuntimeDirector

/**
 *
 * @Description: 统一行高的Span
 */
class ScaledLineHeightSpan(private val lineHeight: Int) : LineHeightSpan {

    override fun chooseHeight(text: CharSequence?, start: Int, end: Int, top: Int, bottom: Int, fm: Paint.FontMetricsInt?) {
        val director = m__m
        if (director != null && director.isRedirect("59ef0874", 0)) {
            director.invocationDispatch("59ef0874", 0, this, text, start, end, top, bottom, fm)
            return
        }
        val descent = fm!!.descent
        val origHeight = descent - fm.ascent
        if (origHeight <= 0) {
            return
        }
        // Example: ascent -30, descent 10 and lineHeight 60 give ratio 1.5, descent 15 and ascent
        // -45, so descent minus ascent is exactly lineHeight.
        val ratio = lineHeight * 1.0f / origHeight
        fm.descent = Math.round(descent * ratio)
        fm.ascent = fm.descent - lineHeight
    }

    companion object {
        /**
         * 热修复补丁的分发器
         */
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
