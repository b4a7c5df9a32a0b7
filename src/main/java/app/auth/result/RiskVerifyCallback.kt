package app.auth.result

/** Told how the risk verification (captcha) ended: passed, closed by the user, or failed. */
interface RiskVerifyCallback {
    fun onVerifySuccess()

    fun onClose(code: Int)

    fun onFailed(code: Int, msg: String) {}
}
