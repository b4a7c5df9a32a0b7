/*
 * Opens a SelectAbTestDialog on the activity currently on screen when invoked, unless the hotfix
 * runtime redirects the call.
 */
package com.landaren.zennorio.debug

import fenralio.SelectAbTestDialog
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import tracker.ActivityTracker

internal object ShowDebugPanel : Function0<Unit> {
    // Set by the hotfix runtime to redirect calls to a patch
    @JvmField
    var m__m: RuntimeDirector? = null

    override fun invoke() {
        show()
    }

    fun show() {
        val m__m = ShowDebugPanel.m__m
        if (m__m != null && m__m.isRedirect("-533e857", 0)) {
            m__m.invocationDispatch("-533e857", 0, this, *arrayOfNulls<Any>(0));
            return
        }

        // The !! makes a missing current activity throw instead of opening the dialog.
        SelectAbTestDialog(ActivityTracker.currentActivity()!!).show()
    }
}
