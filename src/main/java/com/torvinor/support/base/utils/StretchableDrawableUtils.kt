package com.torvinor.support.base.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.graphics.drawable.NinePatchDrawable
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Turns a plain asset image (buttons, inputs) into a drawable that stretches to any size: the
 * image is scaled to [height] pixels and only its centre row and column stretch, so rounded
 * corners keep their shape. Null when the asset can't be read.
 */
object StretchableDrawableUtils {

    private const val NO_COLOR = 0x00000001

    @JvmStatic
    fun createNinePatch(context: Context, assetPath: String, height: Int): Drawable? {
        val source = try {
            context.assets.open(assetPath).use { BitmapFactory.decodeStream(it) }
        } catch (e: Exception) {
            null
        } ?: return null
        val bitmap = if (height > 0 && source.height != height) {
            val width = maxOf(3, source.width * height / source.height)
            Bitmap.createScaledBitmap(source, width, maxOf(3, height), true)
        } else {
            source
        }
        val chunk = chunk(bitmap.width, bitmap.height)
        return NinePatchDrawable(context.resources, bitmap, chunk, Rect(), null)
    }

    /** The serialized nine-patch chunk with one stretchable column and row in the middle. */
    private fun chunk(width: Int, height: Int): ByteArray {
        val buffer = ByteBuffer.allocate(32 + 2 * 4 + 2 * 4 + 9 * 4).order(ByteOrder.nativeOrder())
        buffer.put(1.toByte()).put(2.toByte()).put(2.toByte()).put(9.toByte())
        buffer.putInt(0).putInt(0)
        buffer.putInt(0).putInt(0).putInt(0).putInt(0)
        buffer.putInt(0)
        buffer.putInt(width / 2).putInt(width / 2 + 1)
        buffer.putInt(height / 2).putInt(height / 2 + 1)
        repeat(9) { buffer.putInt(NO_COLOR) }
        return buffer.array()
    }
}
