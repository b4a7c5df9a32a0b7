/*
 * Reports a user's protocol decision to MDKOSTracker. It builds an extra map holding the marketing
 * choice and the protocol config, takes the current account type and a stage, tracks the event,
 * and writes a debug log line.
 */
package com.dalvivex.sdk.platform.module.init

import com.torvinor.framework.utils.ComboLog
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.trace.MDKOSTracker

import java.util.HashMap

object ProtocolReporter : (Boolean, Boolean?, Any) -> Unit {

    @JvmField
    var m__m: RuntimeDirector? = null

    override fun invoke(isNeedAgreeProtocol: Boolean, isMarketing: Boolean?, protocolCfgObj: Any) {
        val director = m__m
        if (director != null && director.isRedirect(0)) {
            director.invocationDispatch(
                    0, this, arrayOf<Any?>(isNeedAgreeProtocol, isMarketing, protocolCfgObj)
            )
            return
        }
        val extMap = HashMap<String, Any>()
        // A null isMarketing leaves the marketing key out of the map.
        when (isMarketing) {
            true -> extMap["marketing"] = "accept"
            false -> extMap["marketing"] = "deny"
            else -> {}
        }
        extMap["protocol"] = protocolCfgObj
        // With no current account, type 0 is reported.
        val accountType = SdkConfig.getInstance().currentAccountEntity?.type ?: 0
        // The stage is 8 when agreement is needed and 9 otherwise.
        val stage = if (isNeedAgreeProtocol) 8 else 9
        MDKOSTracker.trackUserProtocol(accountType, stage, extMap)
        ComboLog.d("on UA data report: type: $accountType, stage: $stage, extMap: $extMap")
    }
}
