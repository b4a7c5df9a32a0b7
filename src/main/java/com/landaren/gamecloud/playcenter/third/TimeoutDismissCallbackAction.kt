/*
 * Dismisses a PredicateDialog, logs TIME_OUT_CHOICE with TrackOpWithProvider(1) and then runs the
 * caller's callback; no activity is finished here.
 */
package com.landaren.gamecloud.playcenter.third

import app.track.sendLog
import com.landaren.zennorio.track.ActionType
import com.landaren.zennorio.track.TrackOpWithProvider
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import Shared.EmptyArgs

class TimeoutDismissCallbackAction(
    private val dialog: PredicateDialog,
    private val callback: () -> Unit,
) : (() -> Unit) {

    companion object {
        // Hotfix hook; calls go to it when it redirects this method
        @JvmField
        var m__m: RuntimeDirector? = null

    }

    override fun invoke() {

        val runtimeDirector = com.landaren.gamecloud.playcenter.third.TimeoutDismissCallbackAction.m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("41d6818a", 0)) {
            runtimeDirector.invocationDispatch("41d6818a", 0, this, *EmptyArgs.EMPTY)
            return
        }
        dialog.dismiss()
        ActionType.TIME_OUT_CHOICE.sendLog(TrackOpWithProvider(1))
        // Runs last, after the dialog is already dismissed and the event logged, so the callback
        // sees a dismissed dialog.
        callback()
    }
}
