/*
 * An ImageSpan that holds its drawable through a WeakReference and draws it vertically centered on
 * the text line. getCachedDrawable returns the drawable still held by the reference; when it has
 * been cleared, it gets one from getDrawable and caches it again. getDrawable falls back to
 * ImageSpan's own drawable. getSize and draw use the same offset around the middle of the font's
 * ascent and descent, so the reported line box matches where the image is drawn.
 */
package app.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.text.style.ImageSpan
import app.util2.DisplayUtil
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import java.lang.ref.WeakReference

class WeakDrawableSpan : ImageSpan {

    private var drawableRef: WeakReference<Drawable>? = null

    fun getCachedDrawable(): Drawable {
        val director = m__m
        if (director != null && director.isRedirect("-3772faa5", 3)) {
            return director.invocationDispatch("-3772faa5", 3, this) as Drawable
        }
        val wr = drawableRef
        var d: Drawable? = null

        if (wr != null)
            d = wr.get()

        // Here drawable resolves to the getDrawable override below, which checks the same
        // reference before asking ImageSpan.
        if (d == null) {
            d = drawable
            drawableRef = WeakReference(d)
        }

        return d
    }

    constructor(context: Context, resId: Int) : super(context, resId) {
        // If DisplayUtil returns null, drawableRef stays null and every lookup falls through to
        // ImageSpan's drawable.
        val d = DisplayUtil.getDrawable(context, resId)
        if (d != null) {
            d.setBounds(0, 0, d.intrinsicWidth, d.intrinsicHeight)
            drawableRef = WeakReference(d)
        }
    }

    constructor(mDrawable: Drawable) : super(mDrawable) {
        drawableRef = WeakReference(mDrawable)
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
        val director = m__m
        if (director != null && director.isRedirect("-3772faa5", 1)) {
            director.invocationDispatch("-3772faa5", 1, this, canvas, text, start, end, x, top, y, bottom, paint)
            return
        }
        val d = getCachedDrawable()
        canvas.save()
        // Example: with ascent -28, descent 8 and a bounds bottom of 40, transY = y + (8 - 28) / 2
        // - 20 = y - 30, so the image spans y - 30 to y + 10, centered on y - 10.
        val paintfm = paint.fontMetricsInt
        //垂直居中
        val transY = y + (paintfm.descent + paintfm.ascent)/2 - d.bounds.bottom / 2
        canvas.translate(x, transY.toFloat())
        d.draw(canvas)
        canvas.restore()
    }

    override fun getDrawable(): Drawable {
        val director = m__m
        if (director != null && director.isRedirect("-3772faa5", 2)) {
            return director.invocationDispatch("-3772faa5", 2, this) as Drawable
        }
        val wr = drawableRef

        var d: Drawable? = null

        if (wr != null)
            d = wr.get()

        if (d == null) {
            d = super.getDrawable()
        }
        return d
    }

    override fun getSize(
        paint: Paint,
        text: CharSequence,
        start: Int,
        end: Int,
        fm: Paint.FontMetricsInt?
    ): Int {
        val director = m__m
        if (director != null && director.isRedirect("-3772faa5", 0)) {
            return director.invocationDispatch("-3772faa5", 0, this, paint, text, start, end, fm) as Int
        }
        val d: Drawable = getCachedDrawable()
        val rect: Rect = d.bounds
        // fm is null when only the width is asked for. With the numbers used in draw, ascent
        // becomes -30 and descent becomes -10 + 20 = 10, so top and bottom match the drawn image.
        if (fm != null) {
            val paintfm = paint.fontMetricsInt
            val transY = (paintfm.descent + paintfm.ascent) / 2 - d.bounds.bottom / 2
            fm.ascent = transY
            fm.descent = (paintfm.descent + paintfm.ascent) / 2 + rect.bottom / 2
            fm.top = fm.ascent
            fm.bottom = fm.descent
        }
        // The width is the right bound, which equals the drawable's width when its bounds start at
        // 0.
        return rect.right
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
