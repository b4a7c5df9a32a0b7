/*
 * Function object taking an Int that confirms a NeedVietnamRealName outcome, then tracks an
 * account-list login failure for the account's uid.
 */
package com.dalvivex.sdk.platform.module.login.passport

import app.auth.result.RealNameAction
import app.auth.result.VerifyOutcome
import com.dalvivex.sdk.platform.entity.AccountEntity
import com.dalvivex.sdk.platform.trace.MDKOSTracker
import com.dalvivex.sdk.platform.trace.MDKOSTracker.AccountListEvent

class SelectUiVerifyIntCallback(
    private val verifyTokenAction: VerifyOutcome,
    private val accountEntity: AccountEntity
) : (Int) -> Unit {
    override fun invoke(p1: Int) {
        (verifyTokenAction as VerifyOutcome.NeedVietnamRealName).callback.invoke(RealNameAction.Confirm)
        MDKOSTracker.trackAccountList(AccountListEvent.STAGE_LOGIN_FAILURE, accountEntity.uid)
    }
}
