package com.landaRen.support.utils

import java.util.Locale

object StringUtils {

    /** The formatted text, or the format itself when the arguments don't fit it. */
    @JvmStatic
    fun safeFormat(format: String?, vararg args: Any?): String {
        if (format == null) return ""
        return try {
            String.format(Locale.getDefault(), format, *args)
        } catch (e: Exception) {
            LogUtils.w("safeFormat failed: $format", e)
            format
        }
    }

    /** True when any of the texts is null or empty. */
    @JvmStatic
    fun isEmpty(vararg texts: String?): Boolean = texts.any { it.isNullOrEmpty() }

    /** "#RRGGBB" (opaque) or "#AARRGGBB" as an ARGB value; 0 when it can't be read. */
    @JvmStatic
    fun str2Hex(color: String?): Long {
        val hex = color?.trim()?.removePrefix("#") ?: return 0L
        return try {
            val value = hex.toLong(16)
            if (hex.length <= 6) value or 0xFF000000L else value
        } catch (e: NumberFormatException) {
            LogUtils.w("str2Hex failed: $color")
            0L
        }
    }
}
