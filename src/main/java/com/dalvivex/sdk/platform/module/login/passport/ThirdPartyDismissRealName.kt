package com.dalvivex.sdk.platform.module.login.passport

import app.auth.result.RealNameAction
import app.auth.result.LoginResult3

class ThirdPartyDismissRealName(
    private val appLoginByThirdPartyAction : LoginResult3.NeedVietnamRealName,
) : () -> Unit {

    /**
     * Answers the real-name step with Dismiss, which lets the login go on.
     */
    override fun invoke() {
        appLoginByThirdPartyAction.callback(RealNameAction.Dismiss)
    }
}
