package app.weltelor

import android.graphics.Bitmap

/** The result of a watermark request: the bitmap, or the error message and code (-10001 ... -10015). */
interface RefreshCallback {
    fun refreshFailed(msg: String, code: Int)

    fun refreshSuccess(watermark: Bitmap)
}
