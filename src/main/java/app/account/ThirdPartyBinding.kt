package app.account

import java.io.Serializable

/**
 * A third-party account bound to an account: the provider's key, its user id and nickname.
 */
data class ThirdPartyBinding(
    val thirdParty: String,
    val unionId: String,
    val nickname: String
) : Serializable
