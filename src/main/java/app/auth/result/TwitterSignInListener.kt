package app.auth.result

/** What the Twitter sign-in web client reports to its page. */
interface TwitterSignInListener {
    fun onSuccess(accessToken: String)

    fun onError()

    fun onClose(code: Int)

    fun showErrorPage()
}
