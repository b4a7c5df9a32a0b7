package app.auth.result

import app.account.SdkException

/** Told whether the sign-up step succeeded, failed, or was closed by the user. */
interface SignUpCallback {
    fun onSuccess()

    fun onClose(code: Int)

    fun onFailure(exception: SdkException)
}
