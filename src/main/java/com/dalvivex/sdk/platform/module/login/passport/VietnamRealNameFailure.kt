/*
 * Failure callback for the real-name step. It answers the pending login result with Confirm, then
 * shows the auto-login failure UI if auto-login is on and records the failure, like the other
 * failure callbacks. The Int argument is unused.
 */
package com.dalvivex.sdk.platform.module.login.passport

import app.auth.result.LoginResult3
import app.auth.result.RealNameAction

class VietnamRealNameFailure(
    private val appLoginByThirdPartyAction: LoginResult3.NeedVietnamRealName,
    private val autoLogin: Boolean,
    private val interfaceId: String,
    private val trackType: Int,
) : (Int) -> Unit {
    override fun invoke(p1: Int) {
        appLoginByThirdPartyAction.callback(RealNameAction.Confirm)
        if (autoLogin) PassportLoginHelper.handleAutoLoginFailureUI(autoLogin, interfaceId)
        PassportLoginHelper.trackLoginFailure(trackType, autoLogin)
    }
}
