/*
 * Verification outcome: success carrying a cooldown, an SdkException, or displayable messages for
 * a bad verification or payload.
 */
package app.auth.result

import app.account.SdkException

sealed interface VerifyResult {
    data class VerifySuccess(val cooldown: Int): VerifyResult
    data class VerifyFailure(val exception: SdkException): VerifyResult
    data class InvalidVerify(val displayableMsg: String): VerifyResult
    data class InvalidPayLoad(val displayableMsg: String): VerifyResult
}
