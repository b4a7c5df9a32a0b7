/*
 * Logs payment trace events through ComboTracker, tagging each with the game role id from SDKData
 * and the account type and id.
 */
package com.torvinor.module.platform

import com.torvinor.module.platform.data.SDKData
import com.landaren.combo.MHYCombo
import com.landaren.combo.tracer.ComboTraceEvent
import com.landaren.combo.tracer.ComboTracker

internal object CommonTracker {

    fun tracePayment(event: PaymentEvent) {

        // If no account module is present, both account fields are logged as empty strings.
        ComboTracker.log(
            event,
            SDKData.instance.gameData.roleId,
            MHYCombo.accountModule()?.getAccountType() ?: "",
            MHYCombo.accountModule()?.getAccountId() ?: "",
        )

    }

    /**
     * Event code 1009 and the name payment are fixed; callers pick a type and a stage from the
     * constants below.
     */
    open class PaymentEvent(type: Int, stage: Int) :
        ComboTraceEvent(1009, "payment", type, stage) {

        companion object {
            const val TYPE_AID_UID_MISMATCH = 1

            const val TYPE_LOGIN_STATE_INVALID = 2

            const val STAGE_DIALOG_REVEAL = 1 //弹窗提示
            const val STAGE_CLICK_RELOGIN = 2 //弹窗点击重登
        }

    }
}
