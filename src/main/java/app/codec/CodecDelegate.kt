/*
 * Routes each hash, encrypt and decrypt call of the cipher interface to one entry object. That
 * object is created on first use and shared by every later call.
 */
package app.codec

import com.landaren.sora.kaito.core.SoraKaitoEntry

internal object CodecDelegate : CipherProvider {
    /**
     * Kotlin's default lazy is synchronized, so concurrent first calls still create a single
     * instance.
     */
    private val entryLazy = lazy { SoraKaitoEntry() }

    override fun sm3(input: String): String = getEntry().sm3(input)

    override fun aesEncrypt(input: String): String = getEntry().aesEncrypt(input)

    override fun rc4Encrypt(input: String): String = getEntry().rc4Encrypt(input)

    override fun aesDecrypt(input: String): String = getEntry().aesDecrypt(input)

    override fun rc4Decrypt(input: String): String = getEntry().rc4Decrypt(input)

    fun getEntry(): SoraKaitoEntry = entryLazy.value

    fun release() {
        getEntry().doNothing()
    }
}
