package com.torvinor.support.base.utils

import android.util.Base64

/**
 * RC4 stream cipher for report payloads; the result is Base64 without line breaks.
 */
object RC4Utils {

    private const val KEY = "combo_kibana"

    @JvmStatic
    fun encrypt(data: String, key: String = KEY): String {
        val input = data.toByteArray(Charsets.UTF_8)
        val k = key.toByteArray(Charsets.UTF_8)
        val s = IntArray(256) { it }
        var j = 0
        for (i in 0 until 256) {
            j = (j + s[i] + (k[i % k.size].toInt() and 0xFF)) and 0xFF
            s[i] = s[j].also { s[j] = s[i] }
        }
        var x = 0
        var y = 0
        val out = ByteArray(input.size)
        for (n in input.indices) {
            x = (x + 1) and 0xFF
            y = (y + s[x]) and 0xFF
            s[x] = s[y].also { s[y] = s[x] }
            out[n] = (input[n].toInt() xor s[(s[x] + s[y]) and 0xFF]).toByte()
        }
        return Base64.encodeToString(out, Base64.NO_WRAP)
    }
}
