/*
 * Shows an UpgradeDialog on the current activity with fixed text telling the user their version is
 * too old and should be updated.
 */
package com.landaren.zennorio.debug

import com.landaren.zennorio.upgrade.ui.UpgradeDialog
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import tracker.ActivityTracker

internal object ShowOutdatedVersionDialog : Function0<Unit> {
    // Set by the hotfix runtime to redirect calls to a patch
    @JvmField
    var m__m: RuntimeDirector? = null

    override fun invoke() {
        show()
    }

    fun show() {
        val m__m = ShowOutdatedVersionDialog.m__m
        if (m__m != null && m__m.isRedirect("-533e87b", 0)) {
            m__m.invocationDispatch("-533e87b", 0, this, *arrayOfNulls<Any>(0));
            return
        }

        // The arguments match ShowUpgradeDialog's except for the message and the seventh argument,
        // which is 2 here and 1 there; UpgradeDialog decides what that value means.
        UpgradeDialog(
            ActivityTracker.currentActivity()!!, "当前版本过旧，请更新以使用最新功能", "更新啦",
            "", "", 16, 2, 0, 0, "1.0.0", "", null, ""
        ).show()
    }
}
