/*
 * Shows a drawable scaled to cover the view and pinned to its right edge, cropping the left side
 * or the top and bottom. The scale type is set to MATRIX at construction so that the matrix built
 * in updateRightCrop is what draws the image. updateRightCrop runs again whenever the size or the
 * drawable changes. It returns early until both the view and the drawable have a nonzero size.
 */
package com.landaren.zennorio.commonlib.view.image

import android.content.Context
import android.graphics.Matrix
import android.graphics.Outline
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView

class RightCropImageView : AppCompatImageView {

    constructor(context: Context?) : super(context!!) {
        initScaleType()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs) {
        initScaleType()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context!!,
        attrs,
        defStyleAttr
    ) {
        initScaleType()
    }

    private fun initScaleType() {
        scaleType = ImageView.ScaleType.MATRIX
    }

    @JvmField
    val matrix = Matrix()

    /**
     * 适用于gravity="end|center_vertical"
     */
    fun updateRightCrop() {
        val drawable = drawable ?: return
        val vw = width
        val vh = height
        val iw = drawable.intrinsicWidth
        val ih = drawable.intrinsicHeight
        if (vw == 0 || vh == 0 || iw == 0 || ih == 0) {
            return
        }
        matrix.reset()
        // Starts from the scale that fits the height. If the image is narrower than the view at
        // that scale, the width-fit scale is used instead so the image still covers the width.
        // Example: a 200x100 view and a 100x100 image give minScale 1 and a width of 100, which is
        // less than 200, so the scale is 2.
        val minScale = vh.toFloat() / ih.toFloat()
        val maxScale = vw.toFloat() / iw.toFloat()
        val scale = if (iw * minScale < vw) {
            maxScale
        } else {
            minScale
        }
        // Example: a 400x100 image in a 200x100 view keeps scale 1, so the x offset is 200 - 400 =
        // -200 and only the right half shows.
        val sgrX = iw * scale
        val sgrY = ih * scale
        matrix.postScale(scale, scale)
        val scaleToFitX = when {
            sgrX < vw -> -1
            sgrX == vw.toFloat() -> 0
            else -> 1
        }
        val scaleToFitY = when {
            sgrY < vh -> -1
            sgrY == vh.toFloat() -> 0
            else -> 1
        }
        // Align the scaled image to the right edge and center it vertically
        matrix.postTranslate(vw.toFloat() - sgrX, (vh.toFloat() - sgrY) / 2)
        this.imageMatrix = matrix
        this.clipToOutline = true
        // Clips drawing to the view size captured at this call, so the parts of the image
        // translated outside stay hidden.
        this.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                outline.setRect(0, 0, vw, vh)
            }
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateRightCrop()
    }

    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
        updateRightCrop()
    }
}
