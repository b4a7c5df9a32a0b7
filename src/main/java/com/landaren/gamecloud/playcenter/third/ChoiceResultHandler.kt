/*
 * Back-press predicate that ends a choice dialog in one of two ways: when timedOut is set it sets
 * display mode 2, logs TIME_OUT_CHOICE with TrackOpWithProvider(2) and exits; otherwise it sets
 * display mode 4 plus the pending action and exits. Either way the dialog is dismissed before the
 * activity finishes, and true is returned.
 */
package com.landaren.gamecloud.playcenter.third

import androidx.appcompat.app.AppCompatActivity
import app.dialog2.BackDismissDialog
import app.track.sendLog
import com.landaren.zennorio.track.ActionType
import com.landaren.zennorio.track.TrackOpWithProvider
import com.landaren.gamecloud.playcenter.main.MainActivity
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class ChoiceResultHandler(
    private val timedOut: Boolean,
    private val activity: AppCompatActivity,
    private val pendingAction: Int,
) : ((BackDismissDialog) -> Boolean) {

    companion object {
        // Hotfix hook; calls go to it when it redirects this method
        @JvmField
        var m__m: RuntimeDirector? = null

    }

    override fun invoke(dialog: BackDismissDialog): Boolean {

        val runtimeDirector = com.landaren.gamecloud.playcenter.third.ChoiceResultHandler.m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("7c48fed0", 0)) {
            val result = runtimeDirector.invocationDispatch("7c48fed0", 0, this, dialog)
            return result as Boolean
        }
        // Example: timedOut false with pendingAction 7 gives setDisplayMode(4) then
        // setPendingAction(7); with timedOut true, pendingAction is ignored.
        if (timedOut) {
            (activity as MainActivity).setDisplayMode(2)
            ActionType.TIME_OUT_CHOICE.sendLog(TrackOpWithProvider(2))
            dialog.dismiss()
            activity.finish()
        } else {
            (activity as MainActivity).setDisplayMode(4)
            (activity as MainActivity).setPendingAction(pendingAction)
            dialog.dismiss()
            activity.finish()
        }
        return true
    }
}
