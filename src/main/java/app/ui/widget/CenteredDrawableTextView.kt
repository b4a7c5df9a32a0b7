/*
 * Draws the text and a left or right compound drawable as one block centered across the view's
 * width. onDraw measures the text with the view's paint and sets the gravity toward the drawable's
 * side. It then shifts the canvas by half of the unused width before the normal drawing. Without
 * side drawables it only sets centered gravity.
 */
package app.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class CenteredDrawableTextView : AppCompatTextView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    )

    override fun onDraw(canvas: Canvas) {
        val director = m__m
        if (director != null && director.isRedirect("5965b78b", 0)) {
            director.invocationDispatch("5965b78b", 0, this, canvas)
            return
        }
        // compoundDrawables is ordered left, top, right, bottom; only the two side entries are
        // used.
        val drawables = compoundDrawables
        val leftDrawable = drawables[0]
        val rightDrawable = drawables[2]
        val textWidth: Float = paint.measureText(text.toString())
        if (leftDrawable != null) {
            setGravity(Gravity.START or Gravity.CENTER_VERTICAL)
            val bodyWidth: Float =
                compoundDrawablePadding + textWidth + leftDrawable.intrinsicWidth
            // Example: width 300, padding 10 on each side, text 100, drawable padding 8 and a
            // drawable 24 wide give a body of 132 and a shift of (300 - 132 - 20) / 2 = 74 to the
            // right.
            if (width - bodyWidth > 0) {
                canvas.translate((width - bodyWidth - paddingRight - paddingLeft) / 2, 0f)
            }
        }
        if (rightDrawable != null) {
            setGravity(Gravity.END or Gravity.CENTER_VERTICAL)
            val bodyWidth: Float =
                textWidth + compoundDrawablePadding + rightDrawable.intrinsicWidth
            // This is the mirror case: the gravity is END and the same amount is shifted to the
            // left. When both side drawables are present, both shifts apply.
            if (width - bodyWidth > 0) {
                canvas.translate((-(width - bodyWidth - paddingRight - paddingLeft)) / 2, 0f)
            }
        }
        if (rightDrawable == null && leftDrawable == null) {
            setGravity(Gravity.CENTER)
        }
        super.onDraw(canvas)
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
