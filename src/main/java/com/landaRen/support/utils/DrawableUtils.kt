package com.landaRen.support.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.NinePatch
import android.graphics.Rect
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.NinePatchDrawable
import android.graphics.drawable.StateListDrawable
import org.json.JSONObject
import java.io.File
import java.io.InputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Drawables from the SDK's image files: an asset path ("sdk/img/...") or a file path. A missing
 * or unreadable image gives null.
 */
object DrawableUtils {

    private const val MAIN_BUTTON = "m_btn_primary_default.png"

    private fun open(context: Context, path: String): InputStream =
        if (path.startsWith("/")) File(path).inputStream() else context.assets.open(path)

    @JvmStatic
    fun getBitmap(context: Context, path: String?): Bitmap? {
        if (path.isNullOrEmpty()) return null
        return try {
            open(context, path).use { BitmapFactory.decodeStream(it) }
        } catch (e: Exception) {
            LogUtils.w("image not found: $path")
            null
        }
    }

    @JvmStatic
    fun getDrawable(context: Context, path: String?): Drawable? =
        getBitmap(context, path)?.let { BitmapDrawable(context.resources, it) }

    @JvmStatic
    fun getDrawable(context: Context, path: String?, size: Int): Drawable? = getDrawable(context, path, size, size)

    @JvmStatic
    fun getDrawable(context: Context, path: String?, width: Int, height: Int): Drawable? {
        val bitmap = getBitmap(context, path) ?: return null
        if (width <= 0 || height <= 0) return BitmapDrawable(context.resources, bitmap)
        return BitmapDrawable(context.resources, Bitmap.createScaledBitmap(bitmap, width, height, true))
    }

    /** The image repeated in both directions. */
    @JvmStatic
    fun getTileBitmapDrawable(context: Context, path: String?): Drawable? =
        getBitmap(context, path)?.let {
            BitmapDrawable(context.resources, it).apply { setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT) }
        }

    /** A stretchable image: its own nine-patch chunk where it has one, else stretched in its middle. */
    @JvmStatic
    fun createNinePatch(context: Context, path: String?): Drawable? {
        val bitmap = getBitmap(context, path) ?: return null
        val chunk = bitmap.ninePatchChunk
        return if (chunk != null && NinePatch.isNinePatchChunk(chunk)) {
            NinePatchDrawable(context.resources, bitmap, chunk, Rect(), null)
        } else {
            centerStretched(context, bitmap)
        }
    }

    /** The image scaled to height with its ends kept as half circles and its middle stretched. */
    @JvmStatic
    fun createHalfCircleNinePatch(context: Context, path: String?, height: Int): Drawable? {
        var bitmap = getBitmap(context, path) ?: return null
        if (height > 0 && bitmap.height != height) {
            val width = maxOf(1, bitmap.width * height / bitmap.height)
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true)
        }
        return centerStretched(context, bitmap)
    }

    /** Whether the game's UI config (assets_config.json) draws the main button with round ends. */
    @JvmStatic
    fun isHalfCircleMainButton(context: Context): Boolean = try {
        val json = context.assets.open("assets_config.json").use { Tools.readByIs(it) }
        val images = JSONObject(json).optJSONArray("half_circle_images")
        (0 until (images?.length() ?: 0)).any { images!!.optString(it).endsWith(MAIN_BUTTON) }
    } catch (e: Exception) {
        false
    }

    @JvmStatic
    fun newSelector(normal: Drawable?, pressed: Drawable?): StateListDrawable =
        states(android.R.attr.state_pressed, normal, pressed)

    @JvmStatic
    fun newClickedDrawable(normal: Drawable?, pressed: Drawable?): StateListDrawable =
        states(android.R.attr.state_pressed, normal, pressed)

    @JvmStatic
    fun newSelectedDrawable(normal: Drawable?, selected: Drawable?): StateListDrawable =
        states(android.R.attr.state_selected, normal, selected)

    private fun states(state: Int, normal: Drawable?, other: Drawable?) = StateListDrawable().apply {
        addState(intArrayOf(state), other)
        addState(intArrayOf(), normal)
    }

    private fun centerStretched(context: Context, bitmap: Bitmap): Drawable {
        val x = bitmap.width / 2
        val y = bitmap.height / 2
        val chunk = ninePatchChunk(intArrayOf(x, x + 1), intArrayOf(y, y + 1))
        return NinePatchDrawable(context.resources, bitmap, chunk, Rect(), null)
    }

    /** A serialised nine-patch chunk (the layout Android's NinePatch reads) with no colours. */
    private fun ninePatchChunk(xDivs: IntArray, yDivs: IntArray): ByteArray {
        val buffer = ByteBuffer.allocate(32 + 4 * (xDivs.size + yDivs.size) + 4).order(ByteOrder.nativeOrder())
        buffer.put(1).put(xDivs.size.toByte()).put(yDivs.size.toByte()).put(1)
        buffer.putInt(0).putInt(0)
        buffer.putInt(0).putInt(0).putInt(0).putInt(0)
        buffer.putInt(0)
        xDivs.forEach { buffer.putInt(it) }
        yDivs.forEach { buffer.putInt(it) }
        buffer.putInt(1) // NO_COLOR
        return buffer.array()
    }
}
