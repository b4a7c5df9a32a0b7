/*
 * Turns the back key of the select alert into SelectAlertAction.onBackPressed, which forwards to
 * its wrapped action and then interrupts the UI stack. Only onBackPressed is overridden, and
 * runtimeDirector index 0 can take it over.
 */
package com.torvinor.module.platform

import com.landaren.combo.plugin.ui.DefaultActivityLikeListener
import com.landaren.hotfix.runtime.patch.RuntimeDirector

internal class SelectAlertListener constructor(
    private val action: SelectAlertAction
) : DefaultActivityLikeListener() {

    override fun onBackPressed() {
        runtimeDirector?.let {
            if (it.isRedirect(0)) {
                it.invocationDispatch(0, this, arrayOf<Any?>())
                return
            }
        }
        //点击back键
        action.onBackPressed()
    }

    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }

}
