/*
 * Sign-in callback result: Success holds the access token, Failure an error code.
 */
package com.dalvivex.sdk.platform.module.login.passport

sealed class DiscordSignInAction {
    data class Success(
        val accessToken: String,
    ) : DiscordSignInAction()

    data class Failure(
        val errorCode: String,
    ) : DiscordSignInAction()
}
