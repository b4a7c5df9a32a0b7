/*
 * Outcome holding an SdkException on failure; AuthStep subclasses implement it too.
 */
package app.auth.result

import app.account.SdkException

sealed interface Outcome {
    data class OutcomeFailure(val exception: SdkException): Outcome
}
