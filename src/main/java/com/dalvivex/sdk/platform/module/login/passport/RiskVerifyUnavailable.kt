/*
 * Answers the pending risk-verification login result with the unavailable sentinel and does
 * nothing else, so no failure is recorded.
 */
package com.dalvivex.sdk.platform.module.login.passport

import app.auth.result.LoginResult3
import app.auth.result.Sentinel

class RiskVerifyUnavailable(
    private val appLoginByThirdPartyAction: LoginResult3.NeedRiskVerify,
) : () -> Unit {
    override fun invoke() {
        appLoginByThirdPartyAction.callback(Sentinel.UnavailableSentinel)
    }
}
