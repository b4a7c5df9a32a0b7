/*
 * Draws the drawable scaled to the view's width and anchored at the top-left, so any part taller
 * than the view is cut off at the bottom. super.onDraw is not called, so the ImageView's own scale
 * type is bypassed.
 */
package com.landaren.zennorio.commonlib.view.image

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

class TopCropImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {
    override fun onDraw(canvas: Canvas) {
        val drawable = drawable ?: return
        val imageWidth = drawable.intrinsicWidth
        val imageHeight = drawable.intrinsicHeight
        val viewWidth = width
        val viewHeight = height
        if (imageWidth == 0 || imageHeight == 0) {
            return
        }
        // Example: a view width of 300 and a 100x200 image give scale 3 and a drawHeight of 600.
        val scale = viewWidth / imageWidth.toFloat()
        val drawHeight = scale * imageHeight
        canvas.save()
        if (drawHeight > viewHeight) {
            canvas.translate(
                0f, 0f
            )
        }
        canvas.scale(scale, scale)
        drawable.draw(canvas)
        canvas.restore()
    }
}
