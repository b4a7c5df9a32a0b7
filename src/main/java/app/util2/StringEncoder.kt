package app.util2

import android.util.Base64

/** Encodes device and save data as text that fits in a command line or a JSON field: Base64. */
object StringEncoder {

    fun encode(bytes: ByteArray): String = Base64.encodeToString(bytes, Base64.NO_WRAP)

    fun encode(text: String): String = encode(text.toByteArray())
}
