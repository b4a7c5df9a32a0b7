/*
 * No-argument function object that records an account-list login failure for the given account's
 * uid each time it is invoked.
 */
package com.dalvivex.sdk.platform.module.login.passport

import com.dalvivex.sdk.platform.entity.AccountEntity
import com.dalvivex.sdk.platform.trace.MDKOSTracker
import com.dalvivex.sdk.platform.trace.MDKOSTracker.AccountListEvent

class TrackAccountListCallback(
    private val accountEntity: AccountEntity
) : () -> Unit {
    override fun invoke() {
        MDKOSTracker.trackAccountList(AccountListEvent.STAGE_LOGIN_FAILURE, accountEntity.uid)
    }
}
