/*
 * Exits through a fixed display mode: sets display mode 4 and the given pending action on the host
 * MainActivity, dismisses the held BackDismissDialog, then finishes the activity.
 */
package com.landaren.gamecloud.playcenter.third

import androidx.appcompat.app.AppCompatActivity
import app.dialog2.BackDismissDialog
import com.landaren.gamecloud.playcenter.main.MainActivity
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import Shared.EmptyArgs

/**
 * Display mode is not a parameter here; only pendingAction varies, and activity must be a
 * MainActivity or invoke throws on the cast.
 */
class DialogResultExitAction(
    private val activity: AppCompatActivity,
    private val pendingAction: Int,
    private val dialog: BackDismissDialog,
) : (() -> Unit) {

    companion object {
        // Hotfix hook; calls go to it when it redirects this method
        @JvmField
        var m__m: RuntimeDirector? = null

    }

    override fun invoke() {

        val runtimeDirector = com.landaren.gamecloud.playcenter.third.DialogResultExitAction.m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("41d6854a", 0)) {
            runtimeDirector.invocationDispatch("41d6854a", 0, this, *EmptyArgs.EMPTY)
            return
        }
        (activity as MainActivity).setDisplayMode(4)
        (activity as MainActivity).setPendingAction(pendingAction)
        dialog.dismiss()
        activity.finish()
    }
}
