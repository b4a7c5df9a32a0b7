package app.auth.result

/** Told the account whose password was reset, or the code the page closed with. */
interface ForgotPasswordCallback {
    fun onSuccess(account: String)

    fun onClose(code: Int)
}
