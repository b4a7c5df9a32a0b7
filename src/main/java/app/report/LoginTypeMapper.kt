package app.report

import account.manager.LoginType
import com.landaren.platform.account.oversea.sdk.manager.ThirdPartyType

object LoginTypeMapper {

    const val CODE_DEFAULT = 0
    const val CODE_FACEBOOK = 1
    const val CODE_TWITTER = 2
    const val CODE_GOOGLE = 3
    const val CODE_DISCORD = 13
    const val CODE_LOGIN_EXTRA = 9
    const val CODE_LOGIN_OTHER = 11
    const val OTHER_LOGIN = "otherLogin"
    const val APP_ID_CODE = 1107
    const val STATE_ONE = 1
    const val STATE_TWO = 2
    const val STATE_THREE = 3
    const val STATE_FOUR = 4
    const val STATE_FIVE = 5
    const val STATE_SIX = 6
    const val STATE_SEVEN = 7
    const val STATE_EIGHT = 8
    const val STATE_NINE = 9
    const val MODE_ONE = 1
    const val MODE_TWO = 2

    /**
     * Any login type not listed here reports as CODE_DEFAULT, including ticket login types other than
     * the two matched below.
     */
    fun toLoginCode(loginType: LoginType): Int {
        return when (loginType) {
            LoginType.GoogleLoginType -> CODE_GOOGLE
            LoginType.FacebookLoginType -> CODE_FACEBOOK
            LoginType.TwitterLoginType -> CODE_TWITTER
            LoginType.DiscordLoginType -> CODE_DISCORD
            LoginType.TicketLoginType.AuthTicketLoginType -> CODE_LOGIN_EXTRA
            LoginType.TicketLoginType.LoginAfterRegisterType -> CODE_LOGIN_OTHER
            else -> CODE_DEFAULT
        }
    }

    /**
     * These use the same codes as toLoginCode, so Google, Facebook, Twitter and Discord report the
     * same number by either path. An unknown string gives CODE_DEFAULT.
     */
    fun thirdPartyToCode(type: String): Int {
        return when (type) {
            ThirdPartyType.GOOGLE.typeCode -> CODE_GOOGLE
            ThirdPartyType.FACEBOOK.typeCode -> CODE_FACEBOOK
            ThirdPartyType.TWITTER.typeCode -> CODE_TWITTER
            ThirdPartyType.DISCORD.typeCode -> CODE_DISCORD
            else -> CODE_DEFAULT
        }
    }
}
