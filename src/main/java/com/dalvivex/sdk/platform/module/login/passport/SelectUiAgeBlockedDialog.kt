/*
 * Click action for the login-fail dialog shown to an age-blocked account: it records an
 * account-list event at stage 6 for the chosen uid, then opens the age-gate ban UI.
 */
package com.dalvivex.sdk.platform.module.login.passport

import com.dalvivex.sdk.platform.entity.AccountEntity
import com.dalvivex.sdk.platform.module.agegate.AgeGateLifecycleManager
import com.dalvivex.sdk.platform.trace.MDKOSTracker

class SelectUiAgeBlockedDialog(
    private val accountEntity: AccountEntity,
    private val interfaceId: String?,
) : () -> Unit {

    override fun invoke() {
        MDKOSTracker.trackAccountList(
            stage = 6,
            chooseAccountId = accountEntity.uid,
        )
        AgeGateLifecycleManager.handleNeedAgeVerifyBanUI(interfaceId)
    }
}
