/*
 * Handles the forced email-binding step being closed during a third-party login. It sends a log
 * entry, answers the pending login result with Confirm, then runs the same failure handling as the
 * other failure callbacks: auto-login failure UI when auto-login is on, then a failure record.
 */
package com.dalvivex.sdk.platform.module.login.passport

import app.auth.result.LoginResult3
import app.auth.result.AgeGateAction2
import com.torvinor.module.passport.platform.os.utils.PassportLogUtil

class ForceBindEmailClosed(
    private val autoLogin: Boolean,
    private val appLoginByThirdPartyAction: LoginResult3.NeedForceBindEmail,
    private val interfaceId: String,
    private val trackType: Int,
) : (Int) -> Unit {
    /**
     * The code argument is ignored, so every close takes the same path.
     */
    override fun invoke(code: Int) {
        PassportLogUtil.h5LogInfoReport(
            mutableMapOf(
                "msg" to "force_bind_email_closed",
                "path" to "passport/login/third/forceBind",
                "auto_login" to autoLogin.toString(),
            )
        )
        appLoginByThirdPartyAction.callback(AgeGateAction2.Confirm)
        if (autoLogin) PassportLoginHelper.handleAutoLoginFailureUI(autoLogin, interfaceId)
        PassportLoginHelper.trackLoginFailure(trackType, autoLogin)
    }
}
