package com.dalvivex.sdk.platform.module.login.passport

import appauth.LoginResult
import app.auth.result.Sentinel

class RiskVerifyUnavailable(
    private val appLoginByThirdPartyAction: LoginResult.NeedRiskVerify,
) : () -> Unit {
    /**
     * Only answers the continuation; no failure UI or tracking happens here.
     */
    override fun invoke() {
        appLoginByThirdPartyAction.continuation(Sentinel.UnavailableSentinel)
    }
}
