/*
 * Computes the MD5 digest of a file's contents as a 32-character lowercase hex string. When the
 * top-level runtimeDirector redirects index 0, invocationDispatch receives a null receiver and the
 * file as its only argument instead.
 */
package com.torvinor.support.base

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

@JvmField
var runtimeDirector: RuntimeDirector? = null
private val hexCode = "0123456789ABCDEF".toCharArray()

 fun File.getMd5(): String {
    if (runtimeDirector?.isRedirect(0) == true) {
        val arg : Array<Any?> = arrayOf(
                this
        )
        return runtimeDirector?.invocationDispatch(0, null, arg) as String
    }
    return try {
        FileInputStream(this).use { fileInputStream ->
            val messageDigest =
                MessageDigest.getInstance("MD5")
            val buffer = ByteArray(8192)
            var len: Int
            // read returns -1 at end of file, which ends the loop, and the 8192-byte chunks keep
            // memory use fixed for any file size.
            while (fileInputStream.read(buffer).also { len = it } > 0) {
                messageDigest.update(buffer, 0, len)
            }
            val digest = messageDigest.digest()
            val sb = StringBuilder(digest.size * 2)
            for (i in digest.indices) {
                // Writes the high nibble and then the low nibble, two characters per byte, so the
                // 16-byte digest gives 32 characters.
                sb.append(hexCode[digest[i].toInt() shr 4 and 0x0F])
                sb.append(hexCode[digest[i].toInt() and 0x0F])
            }
            sb.toString().toLowerCase()
        }
    }
    catch (e: IOException) {
        // A file that cannot be read gives an empty string instead of throwing.
        e.printStackTrace()
        ""
    } catch (e: NoSuchAlgorithmException) {
        e.printStackTrace()
        ""
    }
}
