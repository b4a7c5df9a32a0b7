package app.auth.result

import app.account.SdkException

/** Told whether the third party's email is bound, and which. */
interface BindThirdPartyInfoCallback {
    fun onSuccess(thirdPartyBounded: Boolean, thirdPartyEmail: String)

    fun onFailure(exception: SdkException)
}
