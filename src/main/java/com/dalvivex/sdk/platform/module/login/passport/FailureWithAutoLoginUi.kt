/*
 * No-argument failure callback that shows the auto-login failure UI only when auto-login was on,
 * and always records the login failure afterwards.
 */
package com.dalvivex.sdk.platform.module.login.passport

class FailureWithAutoLoginUi(
    private val autoLogin: Boolean,
    private val interfaceId: String,
    private val trackType: Int,
) : () -> Unit {
    override fun invoke() {
        if (autoLogin) PassportLoginHelper.handleAutoLoginFailureUI(autoLogin, interfaceId)
        PassportLoginHelper.trackLoginFailure(trackType, autoLogin)
    }
}
