/*
 * Failure callback for the risk-verification step. It first answers the pending login result with
 * the empty sentinel, then shows the auto-login failure UI when auto-login is on and records the
 * failure. Its Int argument is ignored.
 */
package com.dalvivex.sdk.platform.module.login.passport

import app.auth.result.LoginResult3
import app.auth.result.Sentinel

class RiskVerifyFailure(
    private val appLoginByThirdPartyAction: LoginResult3.NeedRiskVerify,
    private val autoLogin: Boolean,
    private val interfaceId: String,
    private val trackType: Int,
) : (Int) -> Unit {
    override fun invoke(p1: Int) {
        appLoginByThirdPartyAction.callback(Sentinel.EmptySentinel)
        if (autoLogin) PassportLoginHelper.handleAutoLoginFailureUI(autoLogin, interfaceId)
        PassportLoginHelper.trackLoginFailure(trackType, autoLogin)
    }
}
