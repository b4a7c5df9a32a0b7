/*
 * Success, failure, or a further required step; two steps also carry a callback.
 */
package app.auth.result

import app.account.Account
import app.account.SdkException

/** Verify result */
sealed interface VerifyOutcome {
    data class Success(val account: Account) : VerifyOutcome

    data class Failure(val exception: SdkException) : VerifyOutcome

    /**
     * Data equality also compares the callback lambda, usually by reference.
     */
    data class NeedVietnamRealName(
        val realNameActionTicket: String,
        val callback: (RealNameAction) -> Unit
    ) : VerifyOutcome

    /**
     * ageGateTime is nullable; the payload is not.
     */
    data class NeedAgeVerify(
        val ageGatePayload: String,
        val ageGateTime: String?,
        val callback: (AgeTicketResult) -> Unit
    ) : VerifyOutcome

    data class NeedAgeVerifyBan(val displayableMsg: String) : VerifyOutcome

    data class AgeBlockedNeedAppeal(val ageGatePayload: String) : VerifyOutcome

    /**
     * Defaulted Unit allows TokenInvalid() with no arguments; all instances are equal.
     */
    data class TokenInvalid(val unit: Unit = Unit) : VerifyOutcome
}
