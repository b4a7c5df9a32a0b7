/*
 * Gives the age gate's enabled flag, or the SdkException instead.
 */
package app.auth.result

import app.account.SdkException

sealed class AgeGateState {

    data class NeedAgeGate(val isEnabled: Boolean) : AgeGateState()

    data class Failure(val exception: SdkException) : AgeGateState()
}
