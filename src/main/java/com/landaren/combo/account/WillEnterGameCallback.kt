/*
 * Interprets the pre-entry check and sends the caller to one outcome: a required verification
 * step, an anti-indulgence notice, or plain success.
 */
package com.landaren.combo.account

import com.torvinor.framework.trace.FrameworkTracker
import com.torvinor.module.platform.PlatformApiServer
import com.torvinor.module.platform.data.SDKData
import com.landaren.combo.common.ComboResponseCallback

internal class WillEnterGameCallback(
    private val willEnterGameCallback: ComboLoginManager.IWillEnterGameCallback
) : ComboResponseCallback<PlatformApiServer.BeforeVerifyEntity>() {

    override fun onSuccess(response: PlatformApiServer.BeforeVerifyEntity?) {
        if (response == null) {
            // An empty response lets the player enter without any checks.
            willEnterGameCallback.onSuccess()
            return
        }
        when {
            response.isVnRealnameWebV4 -> willEnterGameCallback.needVNRealnameWebV4()
            response.isRealname -> willEnterGameCallback.needRealName()
            response.isGuardian -> willEnterGameCallback.needGuardian()
            else -> {
                SDKData.instance.userData?.heartBeat = response.isHeartbeat
                willEnterGameCallback.onSuccess()
            }
        }
    }

    override fun onFailure(code: Int, t: Throwable) {
        FrameworkTracker.log(FrameworkTracker.GAME_ENTER_GAME_FAILED)
        // Only code -108 blocks entry; any other failure is logged and still treated as success.
        if (code == -108) {
            willEnterGameCallback.needAntiIndulgence(t.message)
        } else {
            willEnterGameCallback.onSuccess()
        }
    }
}
