package app.auth.result

/** Told the registered account and its auth ticket, or the code the register page closed with. */
interface RegisterCallback2 {
    fun onSuccess(account: String, ticket: String)

    fun onClose(code: Int)
}
