/*
 * Function object that answers a NeedVietnamRealName outcome with RealNameAction.Dismiss; any
 * other VerifyOutcome makes invoke throw ClassCastException.
 */
package com.dalvivex.sdk.platform.module.login.passport

import app.auth.result.RealNameAction
import app.auth.result.VerifyOutcome

class SelectUiVerifyDismissCallback(
    private val verifyTokenAction: VerifyOutcome
) : () -> Unit {
    override fun invoke() {
        (verifyTokenAction as VerifyOutcome.NeedVietnamRealName).callback.invoke(RealNameAction.Dismiss)
    }
}
