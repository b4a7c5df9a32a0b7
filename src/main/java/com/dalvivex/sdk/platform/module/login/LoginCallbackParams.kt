package com.dalvivex.sdk.platform.module.login

/**
 * What a successful login hands to the game: the account id and token, whether it is a guest,
 * the account's country, whether the login came right after a new registration, and the login
 * method's scene code.
 */
data class LoginCallbackParams(
    val uid: String?,
    val token: String?,
    val isGuest: Boolean,
    val country: String?,
    val isNewRegister: Boolean,
    val loginMethod: String,
)
