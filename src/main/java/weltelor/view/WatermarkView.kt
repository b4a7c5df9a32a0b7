package weltelor.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.view.Window
import app.weltelor.ScreenSizeChangeHandle

/** The cover laid over a window: draws the watermark bitmap over its whole size and lets touches through. */
class WatermarkView(context: Context) : View(context) {

    private var handle: ScreenSizeChangeHandle? = null
    private var window: Window? = null
    private var bitmap: Bitmap? = null

    fun setScreenSizeChangeHandle(handle: ScreenSizeChangeHandle) {
        this.handle = handle
    }

    fun attach(window: Window) {
        this.window = window
    }

    fun detach() {
        (parent as? ViewGroup)?.removeView(this)
        window = null
        handle = null
    }

    /** The bitmap comes already turned to the window's rotation, which is given for reference. */
    fun updateWelteLor(bitmap: Bitmap?, @Suppress("UNUSED_PARAMETER") rotation: Int) {
        this.bitmap = bitmap
        invalidate()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        val window = window ?: return
        if (oldw != 0 || oldh != 0) {
            handle?.onChange(this, window, w, h)
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val bitmap = bitmap ?: return
        canvas.drawBitmap(bitmap, null, Rect(0, 0, width, height), null)
    }
}
