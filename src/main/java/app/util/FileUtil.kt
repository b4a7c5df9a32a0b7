/*
 * Copies an image file into the shared MediaStore image collection, and reads byte ranges from
 * files or streams. insertImage builds the MediaStore row from the destination's name and folder
 * and from the source's decoded MIME type. It inserts that row, then streams the source bytes into
 * the returned content Uri, and copyImageToGallery reduces the result to a flag. Both chunk
 * readers return null at end of data, a trimmed copy after a partial read, and the buffer itself
 * when it fills.
 */
package app.util

import android.content.ContentValues
import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.io.RandomAccessFile
import java.util.Arrays

object FileUtil {
    fun copyImageToGallery(context: Context, source: File, to: File): Boolean {
        // True only when insertImage returned a Uri, so a failure during the insert or the copy
        // reads as false.
        return FileUtil.insertImage(context, source, to) != null
    }

    fun insertImage(context: Context, source: File, to: File): Uri? {
        val resolver = context.contentResolver
        val contentValues = ContentValues()
        contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, to.name)
        contentValues.put(MediaStore.Images.Media.DESCRIPTION, to.name)
        contentValues.put(MediaStore.Images.Media.MIME_TYPE, getImageMimeType(source.absolutePath))
        // From Android Q the target folder goes in RELATIVE_PATH, taken from the destination's
        // parent path; older versions put the absolute file path in DATA instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            contentValues.put(MediaStore.Images.Media.RELATIVE_PATH, to.parent)
        else
            @Suppress("DEPRECATION")
            contentValues.put(MediaStore.Images.Media.DATA, to.absolutePath)
        try {
            val insertUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
            val uri = insertUri ?: return null
            BufferedInputStream(FileInputStream(source.absolutePath)).use { input ->
                val out = resolver.openOutputStream(uri) ?: return null
                out.use {
                    input.copyTo(out)
                    out.flush()
                }
            }
            return uri
        } catch (e: Exception) {
            return null
        }
    }

    @Throws(IOException::class)
    fun readFileChunk(file: File, offset: Long, size: Int): ByteArray? {
        val buffer = ByteArray(size)
        RandomAccessFile(file, "r").use { raf ->
            raf.seek(offset)
            // One read may fill less than the buffer: with a 100-byte file, offset 90 and size 32,
            // it reads 10 bytes and returns a 10-byte copy, while an offset at or past the end
            // gives -1 and null.
            val read = raf.read(buffer)
            return when {
                read == -1 -> {
                    //EOF
                    null
                }
                read != size -> {
                    Arrays.copyOf(buffer, read)
                }
                else -> {
                    //full chunk
                    buffer
                }
            }
        }
    }

    @Throws(IOException::class)
    fun readStreamChunk(fileInputStream: InputStream, offset: Long, size: Int): ByteArray? {
        val buffer = ByteArray(size)
        //skip skip skip
        var remaining = offset
        while (remaining > 0) {
            // skip may move fewer bytes than asked, or none; when it returns zero or less, one
            // byte is read to move forward and to detect the end, giving null if the stream ends
            // before offset.
            val skipped = fileInputStream.skip(remaining)
            if (skipped <= 0L) {
                if (fileInputStream.read() == -1) {
                    return null
                }
                remaining -= 1
                continue
            }
            remaining -= skipped
        }
        val read = fileInputStream.read(buffer)
        return when {
            read == -1 -> {
                //EOF
                null
            }
            read != size -> {
                Arrays.copyOf(buffer, read)
            }
            else -> {
                //full chunk
                buffer
            }
        }
    }

    private fun getImageMimeType(path: String): String? {
        val options = BitmapFactory.Options()
        // Decodes only the image header, so no pixels are allocated; outMimeType stays null when
        // the file is not a decodable image.
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(path, options)
        return options.outMimeType
    }
}
