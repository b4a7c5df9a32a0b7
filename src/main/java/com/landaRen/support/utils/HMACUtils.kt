package com.landaRen.support.utils

import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

object HMACUtils {

    /** Lower-case hex HMAC-SHA256 of data under key; empty when key is null or empty. */
    @JvmStatic
    fun sha256HMAC(data: String, key: String?): String {
        if (key.isNullOrEmpty()) return ""
        val mac = Mac.getInstance("HmacSHA256")
        mac.init(SecretKeySpec(key.toByteArray(), "HmacSHA256"))
        return mac.doFinal(data.toByteArray()).joinToString("") { String.format("%02x", it) }
    }
}
