package app.account

import java.io.Serializable

/**
 * A token of a signed-in account: the stoken, the cookie token or the login token, with the type
 * code the server and the local store give it (1, 4, 2). A "v2_" token is tied to the account's
 * mid rather than to its aid.
 */
sealed class AccountInfo(val type: Int) : Serializable {
    abstract val token: String

    val value: String
        get() = token

    val tokenValue: String
        get() = token

    val isV2: Boolean
        get() = token.startsWith(V2_PREFIX)

    val isValid: Boolean
        get() = token.isNotBlank()

    data class SToken(override val token: String) : AccountInfo(1) {
        val isMidBased: Boolean
            get() = isV2

        val isMidCookie: Boolean
            get() = isV2
    }

    data class CToken(override val token: String) : AccountInfo(4)

    data class LToken(override val token: String) : AccountInfo(2)

    companion object {
        const val V2_PREFIX = "v2_"
    }
}
