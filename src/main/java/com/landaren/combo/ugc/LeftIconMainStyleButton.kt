/*
 * A MainStyleButton that, when it has a left compound drawable, sets matching left and right
 * padding before each draw. This lets the icon, the gap and the text sit as one centred block, and
 * it zeroes the top and bottom padding.
 */
package com.landaren.combo.ugc

import android.content.Context
import android.graphics.Canvas
import com.dalvivex.sdk.platform.common.view.MainStyleButton

class LeftIconMainStyleButton(context: Context) : MainStyleButton(context) {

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
                    // With width 200, icon 20, gap 10 and text 151, the total is 181, so (200 -
                    // 181) / 2 = 9.5 truncates to 9 per side.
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
