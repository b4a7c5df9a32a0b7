/*
 * Holds either an Account on success or the SdkException on failure.
 */
package app.auth.result

import app.account.Account
import app.account.SdkException

sealed interface AccountOutcome {
    data class Success(val account: Account) : AccountOutcome

    data class Failure(val exception: SdkException) : AccountOutcome
}
