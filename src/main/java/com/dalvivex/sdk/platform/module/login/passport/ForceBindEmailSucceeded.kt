/*
 * Handles a successful forced email binding: it logs a success entry and answers the pending login
 * result with Dismiss, whereas the close path answers Confirm and records a failure.
 */
package com.dalvivex.sdk.platform.module.login.passport

import app.auth.result.LoginResult3
import app.auth.result.AgeGateAction2
import com.torvinor.module.passport.platform.os.utils.PassportLogUtil

class ForceBindEmailSucceeded(
    private val appLoginByThirdPartyAction: LoginResult3.NeedForceBindEmail,
) : () -> Unit {
    override fun invoke() {
        PassportLogUtil.h5LogInfoReport(
            mutableMapOf(
                "msg" to "force_bind_email_success",
                "path" to "passport/login/third/forceBind",
            )
        )
        appLoginByThirdPartyAction.callback(AgeGateAction2.Dismiss)
    }
}
