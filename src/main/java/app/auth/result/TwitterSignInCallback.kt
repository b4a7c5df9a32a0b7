package app.auth.result

/** Told the access token of a Twitter sign-in on the web, or that it failed. */
interface TwitterSignInCallback {
    fun onSuccess(accessToken: String)

    fun onFailure()
}
