/*
 * Result given to the Twitter Sign In V2 callback: either an access token or an error code.
 */
package com.dalvivex.sdk.platform.module.login.passport

sealed class TwitterSignInV2Action {
    data class Success(val accessToken: String) : TwitterSignInV2Action()

    data class Failure(val errorCode: String) : TwitterSignInV2Action()
}
