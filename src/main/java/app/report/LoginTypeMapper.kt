package app.report

import account.manager.LoginType
import com.landaren.platform.account.oversea.sdk.manager.ThirdPartyType

object LoginTypeMapper {

    const val TYPE_ZERO = 0
    const val TYPE_ONE = 1
    const val TYPE_TWO = 2
    const val TYPE_THREE = 3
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
     * Any login type not listed here reports as TYPE_ZERO, including ticket login types other than
     * the two matched below.
     */
    fun toLoginCode(loginType: LoginType): Int {
        return when (loginType) {
            LoginType.GoogleLoginType -> TYPE_THREE
            LoginType.FacebookLoginType -> TYPE_ONE
            LoginType.TwitterLoginType -> TYPE_TWO
            LoginType.DiscordLoginType -> CODE_DISCORD
            LoginType.TicketLoginType.AuthTicketLoginType -> CODE_LOGIN_EXTRA
            LoginType.TicketLoginType.LoginAfterRegisterType -> CODE_LOGIN_OTHER
            else -> TYPE_ZERO
        }
    }

    /**
     * These use the same codes as toLoginCode, so Google, Facebook, Twitter and Discord report the
     * same number by either path. An unknown string gives TYPE_ZERO.
     */
    fun thirdPartyToCode(type: String): Int {
        return when (type) {
            ThirdPartyType.GOOGLE.typeCode -> TYPE_THREE
            ThirdPartyType.FACEBOOK.typeCode -> TYPE_ONE
            ThirdPartyType.TWITTER.typeCode -> TYPE_TWO
            ThirdPartyType.DISCORD.typeCode -> CODE_DISCORD
            else -> TYPE_ZERO
        }
    }
}
