/*
 * Extension helpers for Base64 without line wrapping in both directions, and for an MD5 digest
 * rendered as lowercase two-digit hex.
 */
package app.crypto

import android.util.Base64
import java.security.MessageDigest

fun ByteArray.encodeBase64(): String = Base64.encodeToString(this, Base64.NO_WRAP)

fun String.decodeBase64(): ByteArray = Base64.decode(this, Base64.NO_WRAP)

fun String.md5Hex(): String =
    MessageDigest.getInstance("MD5")
        .digest(this.toByteArray())
        .joinToString("") { "%02x".format(it) }
