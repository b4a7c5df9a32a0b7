/*
 * Starts an upgrade check with the context given at construction, passing null and true as the
 * remaining arguments. The hotfix runtime can take the call first.
 */
package com.landaren.zennorio.debug

import android.content.Context
import app.upgrade.UpgradeManager
import com.landaren.hotfix.runtime.patch.RuntimeDirector

internal class ShowDebugLogViewer(private val context: Context) : Function0<Unit> {
    override fun invoke() {
        show()
    }

    fun show() {
        val m__m = ShowDebugLogViewer.m__m
        if (m__m != null && m__m.isRedirect("-533e87a", 0)) {
            m__m.invocationDispatch("-533e87a", 0, this, *arrayOfNulls<Any>(0));
            return
        }

        UpgradeManager.startUpgradeCheck(context, null, true)
    }

    /**
     * The redirect field sits in the companion object, so all instances share one director, and
     * show passes the specific instance to the dispatch.
     */
    companion object {
        // Set by the hotfix runtime to redirect calls to a patch
        @JvmField
        var m__m: RuntimeDirector? = null
    }

}
