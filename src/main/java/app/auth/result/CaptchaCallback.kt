package app.auth.result

import app.account.SdkException

/** Told whether the request succeeded. */
interface CaptchaCallback {
    fun onSuccess()

    fun onFailure(exception: SdkException)
}
