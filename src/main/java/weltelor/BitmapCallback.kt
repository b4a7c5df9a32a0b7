package weltelor

import android.graphics.Bitmap

/** The result of one watermark fetch from the server. */
interface BitmapCallback {
    fun onSuccess(bitmap: Bitmap)

    fun onFailed(errorMessage: String, errorCode: Int)
}
