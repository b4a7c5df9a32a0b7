/*
 * Records an account-list event at stage 6 for the chosen account's uid and does nothing else; it
 * is handed to the age-verify dialog.
 */
package com.dalvivex.sdk.platform.module.login.passport

import com.dalvivex.sdk.platform.entity.AccountEntity
import com.dalvivex.sdk.platform.trace.MDKOSTracker

class SelectUiTrackAccountList(
    private val accountEntity: AccountEntity,
) : () -> Unit {

    override fun invoke() {
        MDKOSTracker.trackAccountList(
            stage = 6,
            chooseAccountId = accountEntity.uid,
        )
    }
}
