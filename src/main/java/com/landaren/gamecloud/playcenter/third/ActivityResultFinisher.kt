/*
 * Handles back press on a BackDismissDialog by storing the given display mode and pending action
 * on the host MainActivity, then dismissing the dialog and finishing the activity, in that order.
 * It matches the (BackDismissDialog) -> Boolean predicate that PredicateDialog consults.
 */
package com.landaren.gamecloud.playcenter.third

import androidx.appcompat.app.AppCompatActivity
import app.dialog2.BackDismissDialog
import com.landaren.gamecloud.playcenter.main.MainActivity
import com.landaren.hotfix.runtime.patch.RuntimeDirector

/**
 * The activity passed in must be a MainActivity, since invoke casts it.
 */
class ActivityResultFinisher(
    private val activity: AppCompatActivity,
    private val displayMode: Int,
    private val pendingAction: Int,
) : ((BackDismissDialog) -> Boolean) {

    companion object {
        // Hotfix hook; calls go to it when it redirects this method
        @JvmField
        var m__m: RuntimeDirector? = null

    }

    override fun invoke(dialog: BackDismissDialog): Boolean {

        val runtimeDirector = com.landaren.gamecloud.playcenter.third.ActivityResultFinisher.m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("-2ba4f216", 0)) {
            val result = runtimeDirector.invocationDispatch("-2ba4f216", 0, this, dialog)
            // A redirected call skips every step below.
            return result as Boolean
        }
        (activity as MainActivity).setDisplayMode(displayMode)
        (activity as MainActivity).setPendingAction(pendingAction)
        dialog.dismiss()
        activity.finish()
        return true
    }
}
