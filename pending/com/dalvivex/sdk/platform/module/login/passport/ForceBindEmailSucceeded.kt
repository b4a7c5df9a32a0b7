package com.dalvivex.sdk.platform.module.login.passport

import appauth.LoginResult
import appauth.AgeGateAction
import com.torvinor.module.passport.platform.os.utils.PassportLogUtil

class ForceBindEmailSucceeded(
    private val appLoginByThirdPartyAction: LoginResult.NeedForceBindEmail,
) : () -> Unit {
    override fun invoke() {
        PassportLogUtil.h5LogInfoReport(
            mutableMapOf(
                "msg" to "force_bind_email_success",
                "path" to "passport/login/third/forceBind",
            )
        )
        // Logs first, then resumes the paused login with Dismiss; closing the page resumes with
        // Confirm instead.
        appLoginByThirdPartyAction.continuation(AgeGateAction.Dismiss)
    }
}
