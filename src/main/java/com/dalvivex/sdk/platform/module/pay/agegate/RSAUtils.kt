package com.dalvivex.sdk.platform.module.pay.agegate

import android.os.Build
import android.util.Base64

import com.landaRen.support.utils.LogUtils
import com.landaren.combo.config.ConfigCenter

import java.security.KeyFactory
import java.security.PrivateKey
import java.security.PublicKey
import java.security.spec.PKCS8EncodedKeySpec
import java.security.spec.X509EncodedKeySpec

import javax.crypto.Cipher

/**
 * RSA helper for age-gate data. Encryption uses a built-in public key chosen by the passport
 * environment.
 */
object RSAUtils {
    const val RSA = "RSA"

    /**
     * RSA cipher with PKCS#1 v1.5 padding.
     */
    const val TRANSFORMATION = "RSA/None/PKCS1Padding"

    /**
     * RSA public key for the current passport environment
     */
    private val RSA_PUBLIC_KEY: String
        get() {
            // Unknown passportEnv values fall back to PROD.
            val env = when (ConfigCenter.currentConfig().passportEnv) {
                2 -> "TorvoVexEnvironment.PROD"
                3 -> "TorvoVexEnvironment.SANDBOX"
                5 -> "TorvoVexEnvironment.PRE"
                7 -> "TorvoVexEnvironment.TEST"
                12 -> "TorvoVexEnvironment.PTS"
                else -> "TorvoVexEnvironment.PROD"
            }
            // PROD and PRE hold identical key text. TEST, PTS and any other name share the last
            // key.
            return when (env) {
                "TorvoVexEnvironment.PROD" -> "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA4PMS2JVMwBsOIrYWRluY\n" +
                        "wEiFZL7Aphtm9z5Eu/anzJ09nB00uhW+ScrDWFECPwpQto/GlOJYCUwVM/raQpAj\n" +
                        "/xvcjK5tNVzzK94mhk+j9RiQ+aWHaTXmOgurhxSp3YbwlRDvOgcq5yPiTz0+kSeK\n" +
                        "ZJcGeJ95bvJ+hJ/UMP0Zx2qB5PElZmiKvfiNqVUk8A8oxLJdBB5eCpqWV6CUqDKQ\n" +
                        "KSQP4sM0mZvQ1Sr4UcACVcYgYnCbTZMWhJTWkrNXqI8TMomekgny3y+d6NX/cFa6\n" +
                        "6jozFIF4HCX5aW8bp8C8vq2tFvFbleQ/Q3CU56EWWKMrOcpmFtRmC18s9biZBVR/\n" +
                        "8QIDAQAB"
                "TorvoVexEnvironment.PRE" -> "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA4PMS2JVMwBsOIrYWRluY\n" +
                        "wEiFZL7Aphtm9z5Eu/anzJ09nB00uhW+ScrDWFECPwpQto/GlOJYCUwVM/raQpAj\n" +
                        "/xvcjK5tNVzzK94mhk+j9RiQ+aWHaTXmOgurhxSp3YbwlRDvOgcq5yPiTz0+kSeK\n" +
                        "ZJcGeJ95bvJ+hJ/UMP0Zx2qB5PElZmiKvfiNqVUk8A8oxLJdBB5eCpqWV6CUqDKQ\n" +
                        "KSQP4sM0mZvQ1Sr4UcACVcYgYnCbTZMWhJTWkrNXqI8TMomekgny3y+d6NX/cFa6\n" +
                        "6jozFIF4HCX5aW8bp8C8vq2tFvFbleQ/Q3CU56EWWKMrOcpmFtRmC18s9biZBVR/\n" +
                        "8QIDAQAB"
                "TorvoVexEnvironment.SANDBOX" -> "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAtWkQ1mst7FxNcqMZ5+41\n" +
                        "HlxOWrqEAjnKXHca51XeV1qpDDU8vm31Wj9tQi4FUopidW6wVnhG4hxxZeCI8iky\n" +
                        "4WNYiJ+Es34cm0TqYLtRlX6AvygQxdP3rqDoTEV6w0hArssPGnh2pz/GEnJuDiRQ\n" +
                        "oVE0FnprjjJ7Hf3/nQVeAM8DpR3K5E/1iCecdzHGVV7xsCpq/OHZN8UBoONoNPSr\n" +
                        "p/kTbSa0Sf4WD1lW0mZ+CIqQCrGaGofTUBTfX7C0UYkGcSgTuEr4XPsL3L6Z5AE6\n" +
                        "ljf/T8fbGgL1mU6SiKzH0WThiIBo/CJjkKurRkfuDyoT5VrR62VH8Xa9CGl6I+tA\n" +
                        "BQIDAQAB"
                else -> "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA46mYOXyR5oCiIxUoyd5C\n" +
                        "6L/fpaW5CFGCf+eRQ+nPtxYF9MUD1yd2tQOi4N1xHV4JGb53GcSMwZXav1Poycfu\n" +
                        "YKjVI71+C78x6ibwYbJlvcZRuIBsPpCppLNOzKbLA3RkfcAF1pjXjeYpzsNvdg7T\n" +
                        "YO3uaAocf0Kck4+LtmhjiRL0zIfYL7mPl/30mjeYJ2vPGlGSM0kLNPqL7oo9J34L\n" +
                        "uUpi9Oo9vE//i+WD+ZbA4PY0HibJ/QPQmN65D/ZkPYO/iuMjbaLkSbGynJwhFmY+\n" +
                        "fsQyDxdnNmQ//MIcepswGZZ4585u4QPQfjTxEpfr+t5zAJdMAcmWZ+3tDtagHwzp\n" +
                        "1wIDAQAB"
            }
        }

    /**
     * Encrypt data by the [RSA_PUBLIC_KEY]
     *
     * @param plainText The source you want to encrypt.
     * @return The cipherText Base64 string after encrypt plainText.
     */
    fun encryptByPublicKey(plainText: String): String {
        // Every failure is logged and turns into "", so callers must treat "" as a failed
        // encryption. Failures include a bad key, a missing provider, or input longer than the key
        // size minus 11 bytes of PKCS#1 v1.5 padding.
        return try {
            // Kotlin's toByteArray encodes as UTF-8, so the length limit counts UTF-8 bytes, not
            // characters.
            val bytePlainText = plainText.toByteArray()
            val cipherText: ByteArray = encryptByPublicKey(bytePlainText, fromBase64(RSA_PUBLIC_KEY))
            toBase64String(cipherText)
        } catch (e: Exception) {
            LogUtils.e("Error encryptByPublicKey", e)
            ""
        }
    }

    /**
     * Encrypt data with the RSA public key.
     *
     * @param data      The byte to be encrypted.
     * @param publicKey The RSA public key.
     * @return The encrypted data bytes.
     */
    @Throws(Exception::class)
    fun encryptByPublicKey(data: ByteArray?, publicKey: ByteArray?): ByteArray {
        // From API 28 the default provider lookup is used. Android 9 restricts requesting "BC" by
        // name for such algorithms, so "BC" is named only on older releases.
        val keyFactory: KeyFactory = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            KeyFactory.getInstance(RSA)
        } else {
            KeyFactory.getInstance(RSA, "BC")
        }
        val pubKey: PublicKey = keyFactory.generatePublic(X509EncodedKeySpec(publicKey))
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.ENCRYPT_MODE, pubKey)
        // The output is as long as the key modulus. PKCS#1 v1.5 padding is random, so the same
        // input gives different ciphertext on each call.
        return cipher.doFinal(data)
    }

    /**
     * Decrypt encrypted data with the RSA private key.
     *
     * @param encryptedData The byte to be decrypted.
     * @param privateKey    The RSA private key.
     * @return The decrypted data bytes.
     */
    @Throws(Exception::class)
    fun decryptByPrivateKey(encryptedData: ByteArray?, privateKey: ByteArray?): ByteArray {
        // Expects a PKCS#8-encoded private key and, unlike encryption, never names a provider.
        val pkcs8KeySpec = PKCS8EncodedKeySpec(privateKey)
        val keyFactory = KeyFactory.getInstance(RSA)
        // Create RSA private keys by private key data (PKCS #8 encoding).
        val priKey: PrivateKey = keyFactory.generatePrivate(pkcs8KeySpec)
        // Decrypt data
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.DECRYPT_MODE, priKey)
        return cipher.doFinal(encryptedData)
    }


    /**
     * ByteArray Convert to Base64 String.
     *
     * @param source The bytes to encode.
     * @return The Base64 string after converting source to Base64 string.
     */
    private fun toBase64String(source: ByteArray): String {
        // NO_WRAP gives a single line with no newline characters.
        return Base64.encodeToString(source, Base64.NO_WRAP)
    }

    /**
     * Convert Base64 source to ByteArray.
     *
     * @param source The Base64 string to decode.
     * @return The ByteArray after converting source to ByteArray.
     */
    private fun fromBase64(source: String): ByteArray {
        return Base64.decode(source, Base64.NO_WRAP)
    }
}
