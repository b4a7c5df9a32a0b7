package app.auth.result

import app.account.Account
import app.account.SdkException

/** Told how binding a third-party account to the signed-in account ended. */
interface ThirdPartyBindCallback {
    fun onSuccess(account: Account)

    fun onFailure(exception: SdkException)
}
