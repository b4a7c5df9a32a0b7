/*
 * Forwards back presses on the checkbox alert to its
 * CommonUIManagerShowAlertWithCheckBoxUIAction1, which passes them on and then interrupts the UI
 * stack. The shared m__m director can take over the call under index 0.
 */
package com.torvinor.module.platform

import com.landaren.combo.plugin.ui.DefaultActivityLikeListener
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import Shared.EmptyArgs

class CommonUIManagerShowAlertWithCheckBoxUI1(
    private val action: CommonUIManagerShowAlertWithCheckBoxUIAction1
): DefaultActivityLikeListener() {

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun onBackPressed() {
        val runtimeDirectorx = m__m
        if (runtimeDirectorx != null && runtimeDirectorx.isRedirect(0)) {
            runtimeDirectorx.invocationDispatch(0, this, EmptyArgs.EMPTY as Array<Any?>)
            return
        }
        action.onBackPressed()
    }
}
