/*
 * Reloads the PassportWebActivity's web view each time it is invoked, ignoring which
 * VnRealnameV4Action it gets. loadUserCenter passes it to showVNRealnameWebV4. Index 0 may
 * redirect through runtimeDirector.
 */
package com.torvovex.ui.custom

import app.auth.result.VnRealnameV4Action

import com.landaren.hotfix.runtime.patch.RuntimeDirector

class ReloadWebViewCallback(private val activity: PassportWebActivity) : Function1<VnRealnameV4Action, Unit> {

    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }

    override fun invoke(it: VnRealnameV4Action) {
        val runtimeDirector2 = runtimeDirector
        if (runtimeDirector2 != null && runtimeDirector2.isRedirect(0)) {
            runtimeDirector2.invocationDispatch(0, this, arrayOf(it))
            return
        }
        activity.getTorvoVexWebView()?.reload()
    }
}
