/*
 * Sets the given display mode and pending action on the host MainActivity, dismisses the held
 * BackDismissDialog and finishes the activity, all with values fixed at construction.
 */
package com.landaren.gamecloud.playcenter.third

import androidx.appcompat.app.AppCompatActivity
import app.dialog2.BackDismissDialog
import com.landaren.gamecloud.playcenter.main.MainActivity
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import Shared.EmptyArgs

/**
 * activity must be a MainActivity at run time; a wrong type throws ClassCastException at the first
 * cast in invoke, before the dialog is dismissed.
 */
class ResultDismissExitAction(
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

        val runtimeDirector = com.landaren.gamecloud.playcenter.third.ResultDismissExitAction.m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("-211a3dea", 0)) {
            runtimeDirector.invocationDispatch("-211a3dea", 0, this, *EmptyArgs.EMPTY)
            return
        }
        (activity as MainActivity).setDisplayMode(displayMode)
        (activity as MainActivity).setPendingAction(pendingAction)
        dialog.dismiss()
        activity.finish()
    }
}
