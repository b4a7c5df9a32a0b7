package signing

import java.security.MessageDigest

/**
 * Signs an A/B test request: the lower-case hex MD5 of the parameter string, which ends with the
 * app token as its key.
 */
object RequestSigner {
    @JvmStatic
    fun sign(content: String): String =
        MessageDigest.getInstance("MD5").digest(content.toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it) }
}
