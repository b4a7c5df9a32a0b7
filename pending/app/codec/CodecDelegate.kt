package app.codec

import com.landaren.sora.kaito.core.SoraKaitoEntry

internal object CodecDelegate : CipherProvider {
    /**
     * Built on first use; lazy() synchronizes by default, so one instance is shared.
     */
    private val entryLazy = lazy { SoraKaitoEntry() }

    override fun hash(input: String): String = getEntry().a(input)

    override fun aesEncrypt(input: String): String = getEntry().b(input)

    override fun rc4Encrypt(input: String): String = getEntry().c(input)

    override fun aesDecrypt(input: String): String = getEntry().d(input)

    override fun rc4Decrypt(input: String): String = getEntry().e(input)

    fun getEntry(): SoraKaitoEntry = entryLazy.value

    /**
     * Called before any other method, this builds the entry first.
     */
    fun release() {
        getEntry().f()
    }
}
