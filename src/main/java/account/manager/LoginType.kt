/*
 * Models each login method as a singleton in a sealed, Serializable hierarchy. Each object carries
 * a string loginKey and a typeCode that is 1 to 4 for the social providers and 0 for the rest.
 * fromValue maps a stored key back to its object, and isSocial and getRiskVerifyActionType
 * classify an instance by matching it against the objects.
 */
package account.manager

import com.landaren.platform.account.oversea.sdk.RiskVerifyActionType
import java.io.Serializable

sealed class LoginType(val loginKey: String, val typeCode: Int = 0) : Serializable {
    sealed class PasswordLoginType(loginKey: String) : LoginType(loginKey) {
        object PasswordEmailLoginType : PasswordLoginType("password_email")
        object PasswordUsernameLoginType : PasswordLoginType("password_username")
    }

    /**
     * Both ticket types keep typeCode 0, but only AuthTicketLoginType counts as social.
     */
    sealed class TicketLoginType(loginKey: String) : LoginType(loginKey) {
        object LoginAfterRegisterType : TicketLoginType("login_after_register")
        object AuthTicketLoginType : TicketLoginType("auth_ticket")
    }

    object GoogleLoginType : LoginType("gl", 1)
    object FacebookLoginType : LoginType("fb", 2)
    object TwitterLoginType : LoginType("tw", 3)
    object DiscordLoginType : LoginType("dc", 4)

    /**
     * Returned by fromValue for any key it does not recognise.
     */
    object UnknownLoginType : LoginType("unknown")

    companion object {
        /**
         * Compares key with each object's loginKey, so null or an unmatched string such as "gg"
         * yields UnknownLoginType rather than an error.
         */
        internal fun fromValue(key: String?): LoginType {
            return when (key) {
                PasswordLoginType.PasswordEmailLoginType.loginKey -> PasswordLoginType.PasswordEmailLoginType
                PasswordLoginType.PasswordUsernameLoginType.loginKey -> PasswordLoginType.PasswordUsernameLoginType
                TicketLoginType.LoginAfterRegisterType.loginKey -> TicketLoginType.LoginAfterRegisterType
                TicketLoginType.AuthTicketLoginType.loginKey -> TicketLoginType.AuthTicketLoginType
                GoogleLoginType.loginKey -> GoogleLoginType
                FacebookLoginType.loginKey -> FacebookLoginType
                TwitterLoginType.loginKey -> TwitterLoginType
                DiscordLoginType.loginKey -> DiscordLoginType
                else -> UnknownLoginType
            }
        }
    }

    /**
     * True for the four providers and AuthTicketLoginType, false for LoginAfterRegisterType, both
     * password types and UnknownLoginType.
     */
    fun isSocial(): Boolean {
        return when (this) {
            GoogleLoginType, FacebookLoginType, TwitterLoginType, DiscordLoginType, TicketLoginType.AuthTicketLoginType -> true
            else -> false
        }
    }

    /**
     * Both password types share TYPE_PWD_ACCOUNT, and LoginAfterRegisterType and UnknownLoginType
     * fall through to TYPE_EXTERNAL.
     */
    fun getRiskVerifyActionType(): RiskVerifyActionType {
        return when (this) {
            GoogleLoginType -> RiskVerifyActionType.TYPE_GOOGLE
            FacebookLoginType -> RiskVerifyActionType.TYPE_FB
            TwitterLoginType -> RiskVerifyActionType.TYPE_TWITTER
            DiscordLoginType -> RiskVerifyActionType.TYPE_DISCORD
            PasswordLoginType.PasswordEmailLoginType -> RiskVerifyActionType.TYPE_PWD_ACCOUNT
            PasswordLoginType.PasswordUsernameLoginType -> RiskVerifyActionType.TYPE_PWD_ACCOUNT
            TicketLoginType.AuthTicketLoginType -> RiskVerifyActionType.TYPE_AUTH_TICKET
            else -> RiskVerifyActionType.TYPE_EXTERNAL
        }
    }
}
