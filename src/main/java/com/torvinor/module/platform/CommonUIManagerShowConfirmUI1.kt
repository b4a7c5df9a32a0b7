/*
 * Forwards back presses on the confirm UI straight to the IConfirmAction, with no UI stack
 * interruption of its own. If the shared m__m director redirects index 0, it takes the call
 * instead.
 */
package com.torvinor.module.platform

import com.landaren.combo.plugin.ui.DefaultActivityLikeListener
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import Shared.EmptyArgs

class CommonUIManagerShowConfirmUI1(
    private val action: CommonUIManager.IConfirmAction,
) : DefaultActivityLikeListener() {

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun onBackPressed() {
        var runtimeDirectorx = m__m
        if (runtimeDirectorx != null && runtimeDirectorx.isRedirect(0)) {
            runtimeDirectorx.invocationDispatch(0, this, EmptyArgs.EMPTY as Array<Any?>)
            return
        }
        action.onBackPressed()
    }
}
