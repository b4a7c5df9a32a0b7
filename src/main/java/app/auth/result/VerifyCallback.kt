package app.auth.result

import app.account.AccountInfo
import app.account.SdkException

/** Told how the check of one token ended. */
interface VerifyCallback {
    fun onSuccess(token: AccountInfo)

    fun onFailure(token: AccountInfo, e: SdkException)
}
