package app.auth.result

import app.account.SdkException

/** Told the Discord role presence token. */
interface DiscordPresenceCallback {
    fun onSuccess(accessToken: String, scope: String?, expireAt: Long, activity: String?)

    fun onFailure(exception: SdkException)
}
