/*
 * Base64 without line breaks (NO_WRAP), plus an MD5 of a string's UTF-8 bytes as lowercase hex,
 * two digits per byte.
 */
package app.device2

import android.util.Base64
import java.io.IOException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

fun ByteArray.encodeBase64(): String {
    return Base64.encodeToString(this, Base64.NO_WRAP)
}

fun String.decodeBase64(): ByteArray {
    return Base64.decode(this, Base64.NO_WRAP)
}

@Throws(IOException::class, NoSuchAlgorithmException::class)
fun String.md5(): String {
    // Empty input gives "" rather than the digest of no bytes.
    if (this.isEmpty()) {
        return ""
    }
    val md = MessageDigest.getInstance("MD5")
    val digest = md.digest(toByteArray())
    return digest.joinToString("") { "%02x".format(it) }
}
