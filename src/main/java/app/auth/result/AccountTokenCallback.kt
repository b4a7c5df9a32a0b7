package app.auth.result

import app.account.Account
import app.account.SdkException

/** Result of a token exchange: the account holding the new tokens, or why it failed. */
interface AccountTokenCallback {
    fun onSuccess(account: Account)
    fun onFailure(exception: SdkException)
}
