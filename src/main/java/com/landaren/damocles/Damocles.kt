/*
 * Wraps a native library's AES and RC4 routines and does the Base64 conversion on the Kotlin side.
 * The encrypt functions Base64-encode the UTF-8 input, pass it to native code, then decode the
 * native result and re-encode it with line wrapping. The decrypt functions strip newlines, call
 * native code and decode the Base64 result as UTF-8. Any exception makes the public functions
 * return an empty string.
 */
package com.landaren.damocles

import android.util.Base64
import android.util.Log
import kotlin.text.Charsets

class Damocles {

    /**
     * On any Exception this prints the stack trace and yields null, which each public wrapper
     * turns into "".
     */
    private inline fun <T> safeGet(block: () -> T): T? = try {
        block()
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }

    /** 由 native 库实现 */
    external fun a2222(input: String): String

    /** AES 解密 */
    private external fun nativeAESDecrypt(input: String): String

    /** AES 加密 */
    private external fun nativeAESEncrypt(input: String): String

    /** RC4 解密 */
    private external fun nativeRC4Decrypt(input: String): String

    /** RC4 加密 */
    private external fun nativeRC4Encrypt(input: String): String


    /** who are you ?,man! */
    external fun whoAreYou(passwd: String): Boolean


    /** AES 解密 */
    fun decryptWithAES(input: String): String = safeGet {
        // Newlines are removed because encrypt output uses Base64.DEFAULT, which wraps lines.
        val a = nativeAESDecrypt(input.replace("\n","".toString()))
        Base64.decode(a.toByteArray(), Base64.NO_WRAP).toString(Charsets.UTF_8)
    } ?: ""

    /** AES 加密 */
    fun encryptWithAES(input: String): String = safeGet {
        val a = Base64.encodeToString(input.toByteArray(), Base64.NO_WRAP)
        val b = nativeAESEncrypt(a)
        // The native result is decoded from unwrapped Base64 and re-encoded with DEFAULT, so the
        // returned text is line-wrapped and ends with a newline.
        Base64.encodeToString(Base64.decode(b.toByteArray(),Base64.NO_WRAP), Base64.DEFAULT)
    } ?: ""

    /** RC4 解密 */
    fun decryptWithRC4(input: String): String = safeGet {
        // Strips newlines the same way as decryptWithAES, for the same reason.
        val a = nativeRC4Decrypt(input.replace("\n","".toString()))
        Base64.decode(a.toByteArray(), Base64.NO_WRAP).toString(Charsets.UTF_8)
    } ?: ""

    /** RC4 加密 */
    fun encryptWithRC4(input: String): String = safeGet {
        val a = Base64.encodeToString(input.toByteArray(), Base64.NO_WRAP)
        // Follows the same Base64 round trip as encryptWithAES, so the output is line-wrapped as
        // well.
        val b = nativeRC4Encrypt(a)
        Base64.encodeToString(Base64.decode(b.toByteArray(),Base64.NO_WRAP), Base64.DEFAULT)
    } ?: ""



    fun init() {
        Log.i("Damocles", "init success")
    }

    companion object {
        init {
            // Runs once, when the class is first loaded, before any external method can be called.
            System.loadLibrary("dddd")
        }
    }
}
