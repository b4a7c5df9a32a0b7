package com.dalvivex.sdk.platform.module.login.passport

import app.auth.result.RealNameAction
import auth.ThirdPartyLoginAction

class ThirdPartyDismissRealName(
    private val appLoginByThirdPartyAction : ThirdPartyLoginAction,
) : () -> Unit {

    /**
     * Only valid for a NeedRealName action. Any other subclass throws ClassCastException.
     */
    override fun invoke() {
        (appLoginByThirdPartyAction as ThirdPartyLoginAction.NeedRealName).onRealNameResult(RealNameAction.Dismiss)
    }
}
