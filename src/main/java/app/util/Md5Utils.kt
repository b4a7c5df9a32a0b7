/*
 * Produces lowercase hex MD5 digests, either of a file's contents read in 1024-byte blocks or of a
 * string's bytes.
 */
package app.util

import java.io.File
import java.io.FileInputStream
import java.math.BigInteger
import java.security.MessageDigest

object Md5Utils {
    fun fileMd5(file: File): String? {
        // Missing paths and directories give null, and read or digest errors also give null after
        // the stack trace is printed.
        if (!file.isFile) return null
        val buffer = ByteArray(1024)
        val digest: MessageDigest
        try {
            digest = MessageDigest.getInstance("MD5")
            FileInputStream(file).use { input ->
                var len: Int = input.read(buffer, 0, 1024)
                while (len != -1) {
                    digest.update(buffer, 0, len)
                    len = input.read(buffer, 0, 1024)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
        // BigInteger drops leading zero digits, so the hex is left-padded to 32 characters; a
        // digest whose first byte is 0x0f yields 31 digits, and one '0' is added.
        var md5 = BigInteger(1, digest.digest()).toString(16)
        if (md5.length < 32) {
            val repeat = 32 - md5.length
            var str = StringBuilder()
            for (i in 0 until repeat) {
                str.append("0")
            }
            md5 = str.append(md5).toString()
        }
        return md5
    }

    fun stringMd5(str: String): String {
        val instance = MessageDigest.getInstance("MD5")
        val digest = instance.digest(str.toByteArray())
        return toHexString(digest)
    }

    fun toHexString(byteArray: ByteArray): String {
        val hexString = StringBuilder()
        for (element in byteArray) {
            // Masking with 0xFF maps a negative byte into 0..255, so -1 becomes "ff", and a single
            // digit such as 5 is padded to "05", giving two characters per byte.
            val hex = Integer.toHexString(0xFF and element.toInt())
            if (hex.length == 1) {
                hexString.append('0').append(hex)
            } else {
                hexString.append(hex)
            }
        }
        return hexString.toString()
    }
}
