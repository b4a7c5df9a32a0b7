/*
 * Implements CipherProvider over native functions from the sora_kaito library. Encryption passes
 * Base64 text to the native code and re-encodes its Base64 result. Decryption strips newlines and
 * decodes the native output. Every method except sm3 goes through runSafely, so an exception
 * becomes an empty string.
 */
package com.landaren.sora.kaito.core

import app.codec.CipherProvider
import app.codec.HexCodec

import android.util.Base64

class SoraKaitoEntry: CipherProvider {

    companion object {
        /**
         * The library loads once, when the companion is first initialised, before any native call.
         * A load failure is an Error, so runSafely does not catch it.
         */
        init {
            System.loadLibrary("sora_kaito")
        }
    }
    override fun sm3(input: String): String {
        // The native side receives the hex form of the input. This call is not wrapped in
        // runSafely, so exceptions propagate.
        return nativeSM3(HexCodec.hexEncode(input))
    }

    override fun aesEncrypt(input: String): String = runSafely {
        // The native Base64 output is decoded and then re-encoded with DEFAULT, which adds line
        // breaks; the decrypt methods remove these again.
        Base64.encodeToString(Base64.decode(nativeAESEncrypt(Base64.encodeToString(input.toByteArray(),Base64.NO_WRAP)).toByteArray(),Base64.NO_WRAP),Base64.DEFAULT)
    }?:""

    override fun rc4Encrypt(input: String): String = runSafely {
        Base64.encodeToString(Base64.decode(nativeRC4Encrypt(Base64.encodeToString(input.toByteArray(),Base64.NO_WRAP)).toByteArray(),Base64.NO_WRAP),Base64.DEFAULT)
    }?:""

    override fun aesDecrypt(input: String): String = runSafely {
        // Newlines are removed first, and the decoded bytes become a String in the platform
        // default charset.
        String(Base64.decode(nativeAESDecrypt(input.replace("\n","")).toByteArray(),Base64.NO_WRAP))
    }?:""

    override fun rc4Decrypt(input: String): String = runSafely {
        String(Base64.decode(nativeRC4Decrypt(input.replace("\n","")).toByteArray(),Base64.NO_WRAP))
    }?:""

    /**
     * Prints any Exception and returns null, which callers map to "".
     */
    fun<T: Any> runSafely(
        code: () -> T?
    ): T? {
        return try{
            code()
        }catch (tr: Exception){
            tr.printStackTrace()
            null
        }
    }

    fun doNothing() {
        return
    }

    private external fun nativeAESEncrypt(raw: String): String

    private external fun nativeAESDecrypt(cipher: String): String

    private external fun nativeRC4Encrypt(raw: String): String

    private external fun nativeRC4Decrypt(cipher: String): String

    private external fun nativeSM3(raw: String): String
}
