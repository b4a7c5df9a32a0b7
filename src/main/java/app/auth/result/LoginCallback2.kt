package app.auth.result

import app.account.Account
import app.account.SdkException

/** Told how a password sign-in ended: signed in, signed in but asked to bind an email, closed, or failed. */
interface LoginCallback2 {
    fun onSuccess(account: Account)

    fun onNeedBindEmail(account: Account, email: String?)

    fun onClose(code: Int)

    fun onFailure(exception: SdkException)
}
