/*
 * No-argument action that runs a caller callback, then sets the host MainActivity's display mode
 * and pending action, dismisses the held dialog and finishes the activity.
 */
package com.landaren.gamecloud.playcenter.third

import androidx.appcompat.app.AppCompatActivity
import app.dialog2.BackDismissDialog
import com.landaren.gamecloud.playcenter.main.MainActivity
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import Shared.EmptyArgs

/**
 * Both the dialog and the activity are fixed at construction; activity must be a MainActivity or
 * the casts in invoke throw.
 */
class CallbackResultDismissAction(
    private val callback: () -> Unit,
    private val activity: AppCompatActivity,
    private val displayMode: Int,
    private val pendingAction: Int,
    private val dialog: BackDismissDialog,
) : (() -> Unit) {

    companion object {
        // Hotfix hook; calls go to it when it redirects this method
        @JvmField
        var m__m: RuntimeDirector? = null

    }

    override fun invoke() {

        val runtimeDirector = com.landaren.gamecloud.playcenter.third.CallbackResultDismissAction.m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("29cf43b8", 0)) {
            runtimeDirector.invocationDispatch("29cf43b8", 0, this, *EmptyArgs.EMPTY)
            return
        }
        // Runs first; if it throws, no state is set and the dialog and activity stay open.
        callback()
        (activity as MainActivity).setDisplayMode(displayMode)
        (activity as MainActivity).setPendingAction(pendingAction)
        dialog.dismiss()
        activity.finish()
    }
}
