/*
 * Helper object for image work that keeps no shared state, so each method stands alone. It loads a
 * string or integer source into an ImageView through Glide with optional rounded corners. It
 * downloads two URLs in parallel to files and reports them on the main thread. It also scales
 * bitmaps so they cover a target size, reads a drawable's pixel bounds without decoding its
 * pixels, and saves a bitmap as PNG in the public Pictures folder.
 */
package app.util2

import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import android.content.Context
import android.graphics.Bitmap
import android.os.Environment
import android.widget.ImageView
import app.log.SoraLog
import com.bumptech.glide.Glide
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

object ImageUtils {

    fun loadImage(
        imageView: ImageView,
        any: Any?,
        radius: Int = -1,
        width: Float = -1f,
        height: Float = -1f,
        rWidth : Float = -1f,
        rHeight : Float = -1f
    ) {
        // Any other source type, including null, returns at once and leaves the view's current
        // image untouched.
        if (any !is String && any !is Int){
            return
        }
        var op: RequestOptions = RequestOptions()
        // Negative defaults mean "not set", so a radius of 0 still adds the center-crop transform.
        if (radius >= 0) {
            op = op.transform(CenterCrop(), RoundedCorners(radius))
        }
        // Per-corner rounding needs all four corner values to be non-negative; if only some are
        // set, this branch is skipped.
        if (width >= 0 && height >= 0 && rWidth >= 0 && rHeight >= 0) {
            op = op.transform(CenterCrop(), GranularRoundedCorners(width, height, rWidth, rHeight))
        }
        Glide.with(imageView).load(any).apply(op).into(imageView)
    }

    fun downloadImagesWithGlide(context: Context, url1: String, url2: String, callback: (File?, File?) -> Unit) {
        // A fresh scope on the Default pool keeps the blocking get() calls off the caller's
        // thread, but this scope is not tied to any lifecycle and is never cancelled here.
        CoroutineScope(Dispatchers.Default).launch {
            try {
                // Download the first image at its original size
                val file1Future = Glide.with(context)
                    .asFile()
                    .load(url1)
                    .submit(Int.MIN_VALUE, Int.MIN_VALUE)

                // Download the second image at its original size
                val file2Future = Glide.with(context)
                    .asFile()
                    .load(url2)
                    .submit(Int.MIN_VALUE, Int.MIN_VALUE)

                // Wait for both downloads to complete
                val file1 = file1Future.get()
                // Both requests were submitted before either wait, so the two downloads overlap.
                val file2 = file2Future.get()

                // Switch back to the main thread and invoke the callback
                withContext(Dispatchers.Main) {
                    callback(file1, file2)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // A failure of either download reports null for both, even if the other one
                // finished.
                withContext(Dispatchers.Main) {
                    callback(null, null)
                }
            }
        }
    }

    fun scaleBitmapMaintainingAspectRatio(bitmap: Bitmap, targetWidth: Int, targetHeight: Int): Bitmap {
        val bitmapAspectRatio = bitmap.width.toFloat() / bitmap.height.toFloat()
        val targetAspectRatio = targetWidth.toFloat() / targetHeight.toFloat()

        val scaledWidth: Int
        val scaledHeight: Int
        // The result covers the target in both dimensions, so it overflows on one side. For
        // example, a 200x100 bitmap (ratio 2.0) and a 100x100 target (ratio 1.0) take the else
        // branch and give 200x100.
        if (bitmapAspectRatio < targetAspectRatio) {
            // 原图比例小于目标比例，按宽度缩放
            scaledWidth = targetWidth
            // toInt() truncates toward zero, so the overflowing side can be up to one pixel short
            // of the exact value.
            scaledHeight = (targetWidth / bitmapAspectRatio).toInt()
        } else {
            // 原图比例大于目标比例，按高度缩放
            scaledWidth = (targetHeight * bitmapAspectRatio).toInt()
            scaledHeight = targetHeight
        }

        // 记录日志
        SoraLog.debug("scaleBitmapMaintainingAspectRatio: bitmapSize = ${bitmap.width}x${bitmap.height}, targetSize = ${targetWidth}x${targetHeight}, aspectRatio = $bitmapAspectRatio, targetAspectRatio = $targetAspectRatio, size = ${scaledWidth}x${scaledHeight}")
        return Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true)
    }

    fun getResourceSize(resourceId: Int, context: Context): Pair<Int, Int>? {
        return try {
            val options = android.graphics.BitmapFactory.Options().apply {
                // With inJustDecodeBounds set, only the outWidth and outHeight fields are filled
                // in, and no pixel memory is allocated.
                inJustDecodeBounds = true
            }
            android.graphics.BitmapFactory.decodeResource(context.resources, resourceId, options)
            val width = options.outWidth
            val height = options.outHeight
            Pair(width, height)
        } catch (e: Exception) {
            null
        }
    }

    fun saveBitmap(bitmap: Bitmap, fileName: String): String? {
        val directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        // An existing file with the same name is overwritten.
        val file = File(directory, "$fileName.png")
        var fos: FileOutputStream? = null
        try {
            fos = FileOutputStream(file)
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
            fos.flush()
            return file.absolutePath
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            fos?.close()
        }
        // This is reached only after an IOException; other exceptions propagate to the caller.
        return null
    }
}
