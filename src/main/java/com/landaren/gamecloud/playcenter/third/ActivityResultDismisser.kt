/*
 * On back press, writes the constructor's display mode and pending action onto the host
 * MainActivity, dismisses the dialog and finishes the activity. Its (BackDismissDialog) -> Boolean
 * shape is the predicate type PredicateDialog calls from interceptBackPress.
 */
package com.landaren.gamecloud.playcenter.third

import androidx.appcompat.app.AppCompatActivity
import app.dialog2.BackDismissDialog
import com.landaren.gamecloud.playcenter.main.MainActivity
import com.landaren.hotfix.runtime.patch.RuntimeDirector

/**
 * activity must be a MainActivity at run time, or invoke throws ClassCastException.
 */
class ActivityResultDismisser(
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

        val runtimeDirector = com.landaren.gamecloud.playcenter.third.ActivityResultDismisser.m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("3f198bc8", 0)) {
            val result = runtimeDirector.invocationDispatch("3f198bc8", 0, this, dialog)
            return result as Boolean
        }
        (activity as MainActivity).setDisplayMode(displayMode)
        (activity as MainActivity).setPendingAction(pendingAction)
        dialog.dismiss()
        activity.finish()
        // Unless redirected, the result is always true.
        return true
    }
}
