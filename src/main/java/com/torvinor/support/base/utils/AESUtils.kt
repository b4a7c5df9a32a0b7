package com.torvinor.support.base.utils

import android.content.Context
import android.util.Base64
import java.security.MessageDigest
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Encrypts values kept on the device (database columns, persisted report events). The key is
 * derived from the package name, and equal input gives equal output, so encrypted values can be
 * compared and queried. Output is Base64 without line breaks.
 */
object AESUtils {

    private const val TRANSFORMATION = "AES/CBC/PKCS5Padding"

    private fun cipher(context: Context?, mode: Int): Cipher {
        val seed = MessageDigest.getInstance("SHA-256")
            .digest((context?.packageName ?: "combo").toByteArray(Charsets.UTF_8))
        return Cipher.getInstance(TRANSFORMATION).apply {
            init(mode, SecretKeySpec(seed.copyOfRange(0, 16), "AES"), IvParameterSpec(seed.copyOfRange(16, 32)))
        }
    }

    @JvmStatic
    fun encrypt(context: Context?, plain: String): String {
        val bytes = cipher(context, Cipher.ENCRYPT_MODE).doFinal(plain.toByteArray(Charsets.UTF_8))
        return Base64.encodeToString(bytes, Base64.NO_WRAP)
    }

    @JvmStatic
    fun decrypt(context: Context?, encrypted: String): String {
        val bytes = cipher(context, Cipher.DECRYPT_MODE).doFinal(Base64.decode(encrypted, Base64.NO_WRAP))
        return String(bytes, Charsets.UTF_8)
    }

    @JvmStatic
    fun encrypt(plain: String): String = encrypt(AppContextUtils.getAppContext(), plain)

    @JvmStatic
    fun decrypt(encrypted: String): String = decrypt(AppContextUtils.getAppContext(), encrypted)
}
