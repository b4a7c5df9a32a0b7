/*
 * Describes each possible outcome of an authentication step as one case of a sealed type: Success
 * with an Account, Failure with an SdkException, or a case asking the caller to show a message or
 * run a further check. Some cases carry a callback that the caller invokes with that check's
 * result. Because the type is sealed, a `when` over it can be exhaustive.
 */
package app.auth.result

import app.account.Account
import app.account.SdkException

sealed interface AuthStep2 {
    data class NeedAccountBan(val displayableMsg: String) : AuthStep2

    data class NeedRiskVerify(
        val verifyActionTicket: String,
        val displayableMsg: String,
        val callback: (Sentinel) -> Unit,
    ) : AuthStep2

    data class NeedAgeVerifyBan(val displayableMsg: String) : AuthStep2

    /**
     * ageGateTime is nullable, so handlers must cope with its absence.
     */
    data class NeedAgeVerify(val ageGatePayload: String, val ageGateTime: String?, val callback: (AgeTicketResult) -> Unit) : AuthStep2

    data class NeedReactivate(val reactiveActionTicket: String) : AuthStep2

    data class AgeBlockedNeedAppeal(val ageGatePayload: String) : AuthStep2

    data class NeedBindEmail(
        val account: Account,
        val bindEmailActionTicket: String,
    ) : AuthStep2

    /** 密码错误 */
    data class WrongAccountPassword(val displayableMsg: String) : AuthStep2

    data class NeedVietnamRealName(val realNameActionTicket: String, val callback: (RealNameAction) -> Unit) : AuthStep2

    data class NeedSetPassword(val displayableMsg: String) : AuthStep2

    data class NeedProtectiveBan(val displayableMsg: String) : AuthStep2

    /** 操作成功 */
    data class Success(val account: Account) : AuthStep2

    /**
     * Carries the exception itself rather than a display message.
     */
    data class Failure(val exception: SdkException) : AuthStep2
}
