/*
 * A button that centres its left compound drawable, the drawable gap and its text as one block. It
 * does this by setting equal left and right padding before each draw and zeroing the top and
 * bottom padding.
 */
package com.landaren.combo.ugc

import android.content.Context
import android.graphics.Canvas
import androidx.appcompat.widget.AppCompatButton

class LeftIconButton(context: Context) : AppCompatButton(context) {

    init {
        isAllCaps = false
    }

    override fun onDraw(canvas: Canvas) {
        try {
            // 首先，左图标大小
            val iconDrawable = getCompoundDrawables()[0]
            if (iconDrawable != null) {
                val drawableWidth = iconDrawable.intrinsicWidth
                val textWidth = paint.measureText(text.toString())
                val totalWidth = drawableWidth + compoundDrawablePadding + textWidth
                var start = 0
                if (totalWidth < width) {
                    // With width 300, icon 24, gap 8 and text 100, the total is 132, so each side
                    // gets 84. When the content is at least as wide as the view, the padding is 0.
                    start = ((width - totalWidth) / 2).toInt()
                }
                setPadding(start, 0, start, 0)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onDraw(canvas)
    }
}
