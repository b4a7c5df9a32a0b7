/*
 * Extends ShapeableImageView with two helpers that replace the view's shape appearance model, one
 * rounding every corner by half of the bounds to give a circle or ellipse, the other setting
 * absolute per-corner radii. Each call assigns a new model, so whichever helper ran last decides
 * the shape; the JvmOverloads constructor lets the view be inflated from XML.
 */
package app.imageview

import android.content.Context
import android.util.AttributeSet
import app.hotfix.HotfixMethod
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.shape.AbsoluteCornerSize
import com.google.android.material.shape.CornerFamily
import com.google.android.material.shape.RelativeCornerSize
import com.google.android.material.shape.ShapeAppearanceModel

open class RoundedImageView @HotfixMethod @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ShapeableImageView(context, attrs, defStyleAttr) {

    /**
     * Built once on first use and reused; each corner uses RelativeCornerSize(0.5f), so the radius
     * follows the view's bounds instead of a fixed size.
     */
    private val ovalModelBuilder by lazy {
        ShapeAppearanceModel.Builder()
            .setTopLeftCorner(CornerFamily.ROUNDED, RelativeCornerSize(0.5f))
            .setTopRightCorner(CornerFamily.ROUNDED, RelativeCornerSize(0.5f))
            .setBottomRightCorner(CornerFamily.ROUNDED, RelativeCornerSize(0.5f))
            .setBottomLeftCorner(CornerFamily.ROUNDED, RelativeCornerSize(0.5f))
    }

    fun applyOvalShape() {
        shapeAppearanceModel = ovalModelBuilder.build()
    }

    /**
     * Radii are absolute pixel sizes and unset ones copy topLeft, e.g. setRoundedCorners(8f, 4f)
     * gives top-right 4 and the other three 8; note the parameter order puts bottomLeft before
     * bottomRight.
     */
    fun setRoundedCorners(
        topLeft: Float,
        topRight: Float = topLeft,
        bottomLeft: Float = topLeft,
        bottomRight: Float = topLeft
    ) {
        shapeAppearanceModel = ShapeAppearanceModel.Builder()
            .setTopLeftCorner(CornerFamily.ROUNDED, AbsoluteCornerSize(topLeft))
            .setTopRightCorner(CornerFamily.ROUNDED, AbsoluteCornerSize(topRight))
            .setBottomRightCorner(CornerFamily.ROUNDED, AbsoluteCornerSize(bottomRight))
            .setBottomLeftCorner(CornerFamily.ROUNDED, AbsoluteCornerSize(bottomLeft))
            .build()
    }

}
