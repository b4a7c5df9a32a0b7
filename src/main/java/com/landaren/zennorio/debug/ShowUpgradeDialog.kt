/*
 * Shows an UpgradeDialog on the current activity with a fixed three-item release-notes message,
 * unless the hotfix runtime redirects the call.
 */
package com.landaren.zennorio.debug

import com.landaren.zennorio.upgrade.ui.UpgradeDialog
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import tracker.ActivityTracker

internal object ShowUpgradeDialog : Function0<Unit> {
    // Set by the hotfix runtime to redirect calls to a patch
    @JvmField
    var m__m: RuntimeDirector? = null

    override fun invoke() {
        show()
    }

    fun show() {
        val m__m = ShowUpgradeDialog.m__m
        if (m__m != null && m__m.isRedirect("-533e87c", 0)) {
            m__m.invocationDispatch("-533e87c", 0, this, *arrayOfNulls<Any>(0));
            return
        }

        // The message separates its numbered items with \n. The seventh argument is 1 here and 2
        // in ShowOutdatedVersionDialog, whose other arguments are otherwise the same.
        UpgradeDialog(
            ActivityTracker.currentActivity()!!, "1.优化了什么什么的\n2.提高了什么什么\n3.加快了什么什么", "更新啦",
            "", "", 16, 1, 0, 0, "1.0.0", "", null, ""
        ).show()
    }

}
