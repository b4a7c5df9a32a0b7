package app.auth.result

import app.account.SdkException

/** Told whether the sign-out finished. */
interface SignOutCallback {
    fun onSuccess()

    fun onFailure(exception: SdkException)
}
