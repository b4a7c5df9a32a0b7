/*
 * Sets display mode 2 on the host MainActivity, dismisses the PredicateDialog, logs
 * TIME_OUT_CHOICE with TrackOpWithProvider(2) and finishes the activity; no pending action is set.
 */
package com.landaren.gamecloud.playcenter.third

import androidx.appcompat.app.AppCompatActivity
import app.track.sendLog
import com.landaren.zennorio.track.ActionType
import com.landaren.zennorio.track.TrackOpWithProvider
import com.landaren.gamecloud.playcenter.main.MainActivity
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import Shared.EmptyArgs

/**
 * activity must be a MainActivity, or invoke throws on the cast before the dialog is dismissed.
 */
class TimeoutDismissExitAction(
    private val activity: AppCompatActivity,
    private val dialog: PredicateDialog,
) : (() -> Unit) {

    companion object {
        // Hotfix hook; calls go to it when it redirects this method
        @JvmField
        var m__m: RuntimeDirector? = null

    }

    override fun invoke() {

        val runtimeDirector = com.landaren.gamecloud.playcenter.third.TimeoutDismissExitAction.m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("41d68189", 0)) {
            runtimeDirector.invocationDispatch("41d68189", 0, this, *EmptyArgs.EMPTY)
            return
        }
        (activity as MainActivity).setDisplayMode(2)
        dialog.dismiss()
        // Logged after dismissal and before finish; the event uses 2 where
        // TimeoutDismissCallbackAction uses 1.
        ActionType.TIME_OUT_CHOICE.sendLog(TrackOpWithProvider(2))
        activity.finish()
    }
}
