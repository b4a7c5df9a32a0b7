package com.dalvivex.sdk.platform.module.login.passport

/** Whether a third-party authorisation in the browser is under way (Authing) or not (Other). */
enum class AuthState {
    Authing,
    Other,
}
