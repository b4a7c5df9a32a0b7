package app.auth.result

import app.account.SdkException

/** Told the cross-login URL. */
interface CrossTokenUrlCallback {
    fun onSuccess(crossLoginUrl: String)

    fun onFailure(exception: SdkException)
}
