/*
 * Logs a CREDIT_NOT_ENOUGH_ALERT event carrying CreditNotEnoughAlert(2), then runs the wrapped
 * callback; it touches no activity or dialog itself.
 */
package com.landaren.gamecloud.playcenter.third

import app.track.sendLog
import com.landaren.zennorio.track.ActionType
import com.landaren.zennorio.track.CreditNotEnoughAlert
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import Shared.EmptyArgs

class CreditAlertCallbackAction(
    private val callback: () -> Unit,
) : (() -> Unit) {

    companion object {
        // Hotfix hook; calls go to it when it redirects this method
        @JvmField
        var m__m: RuntimeDirector? = null

    }

    override fun invoke() {

        val runtimeDirector = com.landaren.gamecloud.playcenter.third.CreditAlertCallbackAction.m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("6a650f0a", 0)) {
            runtimeDirector.invocationDispatch("6a650f0a", 0, this, *EmptyArgs.EMPTY)
            return
        }
        // The log call runs before the callback, so it has already happened even if the callback
        // throws.
        ActionType.CREDIT_NOT_ENOUGH_ALERT.sendLog(CreditNotEnoughAlert(2)
        )
        // Unless redirected, the callback runs exactly once per invoke.
        callback()
    }
}
