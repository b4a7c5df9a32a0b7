package com.landaren.astrolabe.crypto

import com.torvinor.support.base.utils.AESUtils
import java.security.MessageDigest
import kotlin.random.Random

/**
 * The APM SDK's encryption of what it keeps and uploads (the SDK's AES helper does the work), and
 * the signature of its config requests.
 */
object CryptoUtils {

    @JvmStatic
    fun encrypt(content: String): String = AESUtils.encrypt(content)

    /** Null when [content] is not something [encrypt] produced. */
    @JvmStatic
    fun decrypt(content: String): String? = runCatching { AESUtils.decrypt(content) }.getOrNull()

    /**
     * The "DS" header of a request with this [body]: "time,random,sign", where sign is the MD5 of
     * the salt, the time in seconds, the random part and the body.
     */
    @JvmStatic
    fun SaltSignNative(body: String, salt: String): String {
        val time = System.currentTimeMillis() / 1000
        val random = (1..6).map { ALPHABET[Random.nextInt(ALPHABET.length)] }.joinToString("")
        val digest = MessageDigest.getInstance("MD5")
            .digest("salt=$salt&t=$time&r=$random&b=$body".toByteArray(Charsets.UTF_8))
        return "$time,$random," + digest.joinToString("") { "%02x".format(it) }
    }

    private const val ALPHABET = "abcdefghijklmnopqrstuvwxyz0123456789"
}
