/*
 * Opens ServerSelectDialog on the current activity and passes it NetworkConfigCallback. Values the
 * dialog reports through that callback end up in CloudDefaultConfig.defaultConfigMap.
 */
package com.landaren.zennorio.debug

import fenralio.ServerSelectDialog
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import tracker.ActivityTracker

internal object ShowNetworkConfigDialog : Function0<Unit> {
    // Set by the hotfix runtime to redirect calls to a patch
    @JvmField
    var m__m: RuntimeDirector? = null

    override fun invoke() {
        show()
    }

    fun show() {
        val m__m = ShowNetworkConfigDialog.m__m
        if (m__m != null && m__m.isRedirect("-533e895", 0)) {
            m__m.invocationDispatch("-533e895", 0, this, *arrayOfNulls<Any>(0));
            return
        }

        // NetworkConfigCallback is a singleton object, so the object itself is passed as the
        // function value.
        ServerSelectDialog(ActivityTracker.currentActivity()!!, NetworkConfigCallback).show()
    }
}
