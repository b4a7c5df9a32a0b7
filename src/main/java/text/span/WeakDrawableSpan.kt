/*
 * Draws an image span centred vertically on its line of text, holding its drawable only through a
 * weak reference and falling back to ImageSpan's own drawable once that reference is cleared. Each
 * override first asks the shared runtimeDirector; if it redirects that call, the dispatched result
 * is returned instead of running the body. getSize sizes the line and draw positions the image,
 * both around the same font-metric midpoint.
 */
package text.span

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.style.ImageSpan
import androidx.core.content.ContextCompat
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import java.lang.ref.WeakReference
import Shared.EmptyArgs

class WeakDrawableSpan : ImageSpan {

    constructor(mDrawable: Drawable) : super(mDrawable) {
        // The weak reference means this span does not keep the drawable alive; once it is cleared,
        // getDrawable falls back to the superclass.
        cachedDrawable = WeakReference(mDrawable)
    }

    @Suppress("unused")
    constructor(context: Context, resourceId: Int) : super(context, resourceId) {
        // Loads its own copy of the resource with bounds set to the intrinsic size; if loading
        // yields null, cachedDrawable stays null and the superclass drawable is used.
        ContextCompat.getDrawable(context, resourceId)?.let {
            val width = it.intrinsicWidth
            val height = it.intrinsicHeight
            it.setBounds(0, 0, width, height)
            cachedDrawable = WeakReference(it)
        }
    }

    @JvmField
    var cachedDrawable: WeakReference<Drawable>? = null

    /**
     * Returns the cached drawable, or loads it through [getDrawable] and caches it.
     */
    fun getAndCacheDrawable(): Drawable {
        runtimeDirector?.let {
            if (it.isRedirect("11c4283a", 3)) {
                return it.invocationDispatch("11c4283a", 3, this, *EmptyArgs.EMPTY) as Drawable
            }
        }
        // A null or cleared reference is refilled from getDrawable, so later calls reuse it.
        return cachedDrawable?.get() ?: drawable.also {
            cachedDrawable = WeakReference(it)
        }
    }

    override fun getDrawable(): Drawable {
        runtimeDirector?.let {
            if (it.isRedirect("11c4283a", 2)) {
                return it.invocationDispatch("11c4283a", 2, this, *EmptyArgs.EMPTY) as Drawable
            }
        }
        return cachedDrawable?.get() ?: super.getDrawable()
    }

    override fun draw(
        canvas: Canvas,
        text: CharSequence,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint
    ) {
        runtimeDirector?.let {
            if (it.isRedirect("11c4283a", 0)) {
                it.invocationDispatch("11c4283a", 0, this, canvas, text, start, end, x, top, y, bottom, paint)
                return
            }
        }
        // Reads through getDrawable, so the cached drawable is used while it is still reachable.
        val drawable = drawable

        canvas.save()

        // Centre the drawable vertically on the text line
        val fm = paint.fontMetricsInt
        // With ascent -20, descent 5 and a drawable 10 high, integer division gives y + 5 - 12 - 5
        // = y - 12, so the image spans y-12 to y-2 around the line's midpoint.
        val transY = (y + fm.descent - (fm.descent - fm.ascent) / 2 - drawable.bounds.height() / 2)

        canvas.translate(x, transY.toFloat())
        drawable.draw(canvas)
        canvas.restore()
    }

    override fun getSize(paint: Paint, text: CharSequence, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        runtimeDirector?.let {
            if (it.isRedirect("11c4283a", 1)) {
                return it.invocationDispatch("11c4283a", 1, this, paint, text, start, end, fm) as Int
            }
        }
        // The width returned is bounds.right; when fm is given, the same example gives top and
        // ascent -13, bottom and descent -3, fitting the line to the drawable.
        return drawable.bounds.also {
            // Line metrics centred around the middle of the text
            fm?.let { fontMetrics ->
                val fmPaint = paint.fontMetricsInt
                val fontHeight = fmPaint.descent - fmPaint.ascent
                val drHeight = it.height()
                val top = fmPaint.ascent + fontHeight / 2 - drHeight / 2
                val bottom = fmPaint.ascent + fontHeight / 2 + drHeight / 2

                fontMetrics.ascent = top
                fontMetrics.top = top

                fontMetrics.bottom = bottom
                fontMetrics.descent = bottom
            }
        }.right
    }

    companion object {
        // Set by the hotfix runtime to redirect method calls
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }
}
