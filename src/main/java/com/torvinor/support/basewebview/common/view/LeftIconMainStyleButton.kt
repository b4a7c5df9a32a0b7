/*
 * Centers a left compound drawable and the button text as one group: before every draw, onDraw
 * adds the icon width, the drawable padding and the measured text width, then sets equal left and
 * right padding so the group sits in the middle of the button.
 */
package com.torvinor.support.basewebview.common.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import com.dalvivex.sdk.platform.common.view.MainStyleButton
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class LeftIconMainStyleButton(context: Context) : MainStyleButton(context) {
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    init {
        this.isAllCaps = false
    }

    public override fun onDraw(canvas: Canvas) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            runtimeDirector.invocationDispatch(0, this, arrayOf<Any?>(canvas))
        } else {
            try {
                val dr: Drawable? = this.compoundDrawables[0]
                if (dr != null) {
                    val drawableWidth = dr.intrinsicWidth
                    val textWidth: Float = this.paint.measureText(this.text.toString())
                    val contentWidth = drawableWidth.toFloat() + this.compoundDrawablePadding + textWidth
                    // Example: width 300, icon 24, drawable padding 8 and text 100 give content
                    // 132 and padding 84 on each side; a negative result is clamped to 0 below.
                    val padding = ((this.width.toFloat() - contentWidth) / 2).toInt()
                    val paddingTop = Math.max(0, padding)
                    this.setPadding(paddingTop, 0, paddingTop, 0)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            super.onDraw(canvas)
        }
    }
}
