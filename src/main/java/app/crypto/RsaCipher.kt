/*
 * Encrypts strings with an RSA public key chosen by the current environment, using PKCS1 padding,
 * and returns the result as Base64. encryptByPublicKey picks the key text for TorvoVexInfo.env,
 * decodes it into X.509 bytes, encrypts the UTF-8 bytes of the input, and Base64-encodes the
 * ciphertext. Any exception along that path is logged and turned into an empty string, so callers
 * never see it thrown. A separate private-key decrypt helper takes raw key bytes and is
 * independent of the environment lookup.
 */
package app.crypto

import account.manager.EnvConfig2
import android.os.Build
import app.env.TorvoVexInfo
import com.landaren.platform.account.oversea.sdk.internal.shared.logging.LogUtils
import java.security.KeyFactory
import java.security.spec.PKCS8EncodedKeySpec
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher

object RsaCipher {

    private const val ALGORITHM = "RSA"
    private const val TRANSFORMATION = "RSA/None/PKCS1Padding"

    /**
     * ProdEnv and PreEnv return the same key text, and SandboxEnv returns a different one. Any
     * other env value falls to the else branch and its own key.
     */
    private fun getPublicKey(): String {
        val envCode = TorvoVexInfo.env
        return when (envCode) {
            EnvConfig2.ProdEnv,
            -> "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA4PMS2JVMwBsOIrYWRluY\n" +
                    "wEiFZL7Aphtm9z5Eu/anzJ09nB00uhW+ScrDWFECPwpQto/GlOJYCUwVM/raQpAj\n" +
                    "/xvcjK5tNVzzK94mhk+j9RiQ+aWHaTXmOgurhxSp3YbwlRDvOgcq5yPiTz0+kSeK\n" +
                    "ZJcGeJ95bvJ+hJ/UMP0Zx2qB5PElZmiKvfiNqVUk8A8oxLJdBB5eCpqWV6CUqDKQ\n" +
                    "KSQP4sM0mZvQ1Sr4UcACVcYgYnCbTZMWhJTWkrNXqI8TMomekgny3y+d6NX/cFa6\n" +
                    "6jozFIF4HCX5aW8bp8C8vq2tFvFbleQ/Q3CU56EWWKMrOcpmFtRmC18s9biZBVR/\n" +
                    "8QIDAQAB"
            EnvConfig2.PreEnv -> "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA4PMS2JVMwBsOIrYWRluY\n" +
                    "wEiFZL7Aphtm9z5Eu/anzJ09nB00uhW+ScrDWFECPwpQto/GlOJYCUwVM/raQpAj\n" +
                    "/xvcjK5tNVzzK94mhk+j9RiQ+aWHaTXmOgurhxSp3YbwlRDvOgcq5yPiTz0+kSeK\n" +
                    "ZJcGeJ95bvJ+hJ/UMP0Zx2qB5PElZmiKvfiNqVUk8A8oxLJdBB5eCpqWV6CUqDKQ\n" +
                    "KSQP4sM0mZvQ1Sr4UcACVcYgYnCbTZMWhJTWkrNXqI8TMomekgny3y+d6NX/cFa6\n" +
                    "6jozFIF4HCX5aW8bp8C8vq2tFvFbleQ/Q3CU56EWWKMrOcpmFtRmC18s9biZBVR/\n" +
                    "8QIDAQAB"
            EnvConfig2.SandboxEnv -> "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAtWkQ1mst7FxNcqMZ5+41\n" +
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

    @Throws(Exception::class)
    private fun encryptWithPublicKey(data: ByteArray?, publicKey: ByteArray?): ByteArray {
        // From Android P onward the platform picks the provider. Earlier versions request the
        // Bouncy Castle provider by the name BC.
        val keyFactory: KeyFactory = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            KeyFactory.getInstance(ALGORITHM)
        } else {
            KeyFactory.getInstance(ALGORITHM, "BC")
        }
        val keySpec = X509EncodedKeySpec(publicKey)
        val keyPublic = keyFactory.generatePublic(keySpec)
        // With PKCS1 padding, one call can encrypt at most the key's byte length minus 11. A
        // 2048-bit key, for instance, allows 256 − 11 = 245 bytes; longer data makes doFinal
        // throw.
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.ENCRYPT_MODE, keyPublic)
        return cipher.doFinal(data)
    }

    fun encryptByPublicKey(data: String): String {
        return try {
            // Input that is too long for one RSA block throws inside this call and ends in the
            // catch below as "".
            val encryptByte = encryptWithPublicKey(
                data.toByteArray(),
                getPublicKey().decodeBase64()
            )
            // 把加密后的数据用base64转换为字符串
            encryptByte.encodeBase64()
        } catch (e: Exception) {
            LogUtils.d(
                "Error encryptByPublicKey",
                e,
                tag = "torvoVexNonUI/crypto/encrypt"
            )
            ""
        }
    }

    /**
     * Unlike the encrypt path, this takes the key as raw PKCS#8 bytes rather than Base64 text. It
     * always uses the default provider and lets every exception reach the caller.
     */
    @Throws(Exception::class)
    fun decryptWithPrivateKey(encrypted: ByteArray?, privateKey: ByteArray?): ByteArray {
        val keySpec = PKCS8EncodedKeySpec(privateKey)
        val keyFactory = KeyFactory.getInstance(ALGORITHM)
        val keyPrivate = keyFactory.generatePrivate(keySpec)
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.DECRYPT_MODE, keyPrivate)
        return cipher.doFinal(encrypted)
    }
}
