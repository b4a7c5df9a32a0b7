/*
 * Sets display mode 2 on the host MainActivity, logs CREDIT_NOT_ENOUGH_ALERT with
 * CreditNotEnoughAlert(0), then finishes the activity; unlike the dialog-holding actions it
 * dismisses nothing.
 */
package com.landaren.gamecloud.playcenter.third

import androidx.appcompat.app.AppCompatActivity
import app.track.sendLog
import com.landaren.zennorio.track.ActionType
import com.landaren.zennorio.track.CreditNotEnoughAlert
import com.landaren.gamecloud.playcenter.main.MainActivity
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import Shared.EmptyArgs

/**
 * activity must be a MainActivity; the cast in invoke throws otherwise.
 */
class CreditAlertExitAction(
    private val activity: AppCompatActivity,
) : (() -> Unit) {

    companion object {
        // Hotfix hook; calls go to it when it redirects this method
        @JvmField
        var m__m: RuntimeDirector? = null

    }

    override fun invoke() {

        val runtimeDirector = com.landaren.gamecloud.playcenter.third.CreditAlertExitAction.m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("-61f67406", 0)) {
            runtimeDirector.invocationDispatch("-61f67406", 0, this, *EmptyArgs.EMPTY)
            return
        }
        (activity as MainActivity).setDisplayMode(2)
        ActionType.CREDIT_NOT_ENOUGH_ALERT.sendLog(CreditNotEnoughAlert(0)
        )
        // The log call comes before finish, so it runs before the activity is told to finish.
        activity.finish()
    }
}
