/*
 * Passes the activity currently on screen to DebugDialogs.showDebugDialog, after giving the hotfix
 * runtime the chance to take the call.
 */
package com.landaren.zennorio.debug

import androidx.appcompat.app.AppCompatActivity
import app.debug.dialog.DebugDialogs
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import tracker.ActivityTracker

internal object ShowOverlayPermission : Function0<Unit> {
    // Set by the hotfix runtime to redirect calls to a patch
    @JvmField
    var m__m: RuntimeDirector? = null

    override fun invoke() {
        show()
    }

    fun show() {
        val m__m = ShowOverlayPermission.m__m
        if (m__m != null && m__m.isRedirect("-533e856", 0)) {
            m__m.invocationDispatch("-533e856", 0, this, *arrayOfNulls<Any>(0));
            return
        }

        // Throws if no activity is tracked (the !! runs first) or if the current activity is not
        // an AppCompatActivity.
        DebugDialogs.showDebugDialog(ActivityTracker.currentActivity()!! as AppCompatActivity)
    }
}
