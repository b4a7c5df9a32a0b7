package app.codec

/** The ciphers of the native codec library, as its entry and the app's delegate offer them. */
interface CipherProvider {
    fun sm3(input: String): String

    fun aesEncrypt(input: String): String

    fun rc4Encrypt(input: String): String

    fun aesDecrypt(input: String): String

    fun rc4Decrypt(input: String): String
}
