/*
 * Models every outcome a login attempt can end in as a sealed set of cases, so an exhaustive
 * `when` over LoginResult3 must handle each one. Some cases carry only data for the caller to act
 * on. Others also carry a callback through which the caller hands back the result of a further
 * step.
 */
package app.auth.result

import app.account.Account
import app.account.SdkException

sealed interface LoginResult3 {
    data class Success(val account: Account, val isNewRegister: Boolean) : LoginResult3
    /**
     * Equality of this data class also compares the callback lambda, which is by reference, so two
     * otherwise equal results may differ. ageGateTime may be null.
     */
    data class NeedAgeVerify(
        val ageGatePayload: String,
        val ageGateTime: String?,
        val callback: (AgeTicketResult) -> Unit
    ) : LoginResult3
    data class AgeBlockedNeedAppeal(
        val ageGatePayload: String
    ) : LoginResult3
    data class NeedRiskVerify(
        val verifyActionTicket: String,
        val displayableMsg: String,
        val callback: (Sentinel) -> Unit
    ) : LoginResult3
    /**
     * Carries the Account and isNewRegister, like Success.
     */
    data class NeedBindEmail(
        val account: Account,
        val bindEmailActionTicket: String,
        val isNewRegister: Boolean
    ) : LoginResult3
    data class NeedReactivate(
        val reactiveActionTicket: String
    ) : LoginResult3
    data class NeedForceBindEmail(
        val bindThirdPartyActionTicket: String,
        val callback: (AgeGateAction2) -> Unit
    ) : LoginResult3
    data class NeedVietnamRealName(
        val realNameActionTicket: String,
        val callback: (RealNameAction) -> Unit
    ) : LoginResult3
    data class NeedAccountBan(
        val displayableMsg: String
    ) : LoginResult3
    data class NeedAgeVerifyBan(
        val displayableMsg: String
    ) : LoginResult3
    data class NeedProtectiveBan(
        val displayableMsg: String
    ) : LoginResult3
    data class NeedBindThirdParty(
        val bindThirdPartyActionTicket: String
    ) : LoginResult3
    data class NeedAgeVerifyOnThirdPartyRegistration(
        val ageGatePayload: String,
        val callback: (AgeTicketResult) -> Unit
    ) : LoginResult3
    /**
     * Wraps the SdkException itself rather than a message.
     */
    data class Failure(
        val exception: SdkException
    ) : LoginResult3
}
