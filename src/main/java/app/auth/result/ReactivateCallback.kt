package app.auth.result

import app.account.Account
import app.account.SdkException

/** Told how reactivating an account that was being deleted ended. */
interface ReactivateCallback {
    fun onSuccess(account: Account)

    fun onFailure(exception: SdkException)
}
