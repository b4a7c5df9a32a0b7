/*
 * Separates a finished check's pass flag from an SdkException error.
 */
package app.auth.result

import app.account.SdkException

/** Check result */
sealed interface CheckOutcome {
    data class Result(val passed: Boolean) : CheckOutcome

    data class Failure(val exception: SdkException) : CheckOutcome
}
