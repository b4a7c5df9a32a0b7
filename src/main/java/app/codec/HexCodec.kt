/*
 * Converts between a string and hex text by character code; decoding reads two hex digits per
 * character.
 */
package app.codec

internal object HexCodec {
    fun hexEncode(input: String): String = buildString {
        input.forEach { append(Integer.toHexString(it.code)) }
    }

    fun hexDecode(input: String): String = buildString {
        var index = 0
        // Reads digit pairs only, so an odd trailing digit is ignored: "414" decodes to "A".
        while (index < input.length - 1) {
            append(input.substring(index, index + 2).toInt(16).toChar())
            index += 2
        }
    }
}
