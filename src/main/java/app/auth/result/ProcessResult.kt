/*
 * Processing outcome: a displayable message for an invalid payload or verification, or an
 * SdkException; AuthStep values also implement it.
 */
package app.auth.result

import app.account.SdkException

sealed interface ProcessResult {
    data class ProcessInvalidPayLoad(val displayableMsg: String): ProcessResult
    data class ProcessInvalidVerify(val displayableMsg: String): ProcessResult
    data class ProcessFailure(val exception: SdkException): ProcessResult
}
