package com.landaRen.support.http

import java.io.ByteArrayInputStream
import java.util.zip.GZIPInputStream

object GZIPUtils {

    /** The gunzipped bytes; null for null input. */
    @JvmStatic
    fun uncompress(data: ByteArray?): ByteArray? {
        data ?: return null
        return GZIPInputStream(ByteArrayInputStream(data)).use { it.readBytes() }
    }
}
