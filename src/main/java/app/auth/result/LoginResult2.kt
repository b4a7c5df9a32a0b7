/*
 * Lists each outcome a login attempt can end in as a sealed set, so an exhaustive `when` must
 * cover every case. Cases needing a further step carry a ticket or payload, and three add a
 * callback typed to that step's result.
 */
package app.auth.result

import app.account.Account
import app.account.SdkException

sealed interface LoginResult2 {
    data class Success(val account: Account) : LoginResult2
    /**
     * Data-class equality includes the callback, and lambdas compare by identity.
     */
    data class NeedRiskVerify(
        val verifyActionTicket: String,
        val displayableMsg: String,
        val callback: (Sentinel) -> Unit,
    ) : LoginResult2

    data class NeedProtectiveBan(val displayableMsg: String) : LoginResult2

    data class NeedAccountBan(val displayableMsg: String) : LoginResult2

    data class NeedReactivate(val reactiveActionTicket: String) : LoginResult2

    data class NeedAgeVerify(
        val ageGatePayload: String,
        val ageGateTime: String?,
        val callback: (AgeTicketResult) -> Unit,
    ) : LoginResult2

    data class NeedAgeVerifyBan(val displayableMsg: String) : LoginResult2

    data class AgeBlockedNeedAppeal(val ageGatePayload: String) : LoginResult2

    data class NeedBindEmail(
        val account: Account,
        val bindEmailActionTicket: String,
    ) : LoginResult2

    data class NeedVietnamRealName(
        val realNameActionTicket: String,
        val callback: (RealNameAction) -> Unit,
    ) : LoginResult2

    /**
     * Holds the SdkException as a value instead of throwing it.
     */
    data class Failure(val exception: SdkException) : LoginResult2
}
