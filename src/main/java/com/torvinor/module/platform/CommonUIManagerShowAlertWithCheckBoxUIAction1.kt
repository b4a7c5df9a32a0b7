/*
 * Wraps an IAlertAction for the checkbox alert and passes each callback through to it. Back and
 * close then call UIStack.interruptUI() after the wrapped action has run, while confirm only
 * forwards, so only back and close interrupt the stack. The shared m__m director may take over
 * each method by its index.
 */
package com.torvinor.module.platform

import com.landaren.combo.interf.INormalCallback
import com.landaren.combo.plugin.ui.UIStack
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import org.json.JSONObject
import Shared.EmptyArgs

class CommonUIManagerShowAlertWithCheckBoxUIAction1(
    private val alertAction: CommonUIManager.IAlertAction
): CommonUIManager.IAlertAction {

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun onBackPressed() {
        var runtimeDirectorx = m__m
        if (runtimeDirectorx != null && runtimeDirectorx.isRedirect(2)) {
            runtimeDirectorx.invocationDispatch(2, this, EmptyArgs.EMPTY as Array<Any?>)
            return
        }
        alertAction.onBackPressed()
        // The wrapped handler runs before the stack is interrupted.
        UIStack.interruptUI()
    }

    override fun onCloseButtonClick(jsonObject: JSONObject?, callback: INormalCallback?) {
        var runtimeDirectorx = m__m
        if (runtimeDirectorx != null && runtimeDirectorx.isRedirect(0)) {
            runtimeDirectorx.invocationDispatch(0, this, arrayOf(jsonObject, callback))
            return
        }
        alertAction.onCloseButtonClick(jsonObject, callback)
        UIStack.interruptUI()
    }

    override fun onConfirmButtonClick(jsonObject: JSONObject?, callback: INormalCallback?) {
        var runtimeDirectorx = m__m
        if (runtimeDirectorx != null && runtimeDirectorx.isRedirect(1)) {
            runtimeDirectorx.invocationDispatch(1, this, arrayOf(jsonObject, callback))
            return
        }
        // The payload and callback are passed through as received, nulls included.
        alertAction.onConfirmButtonClick(jsonObject, callback)
    }
}
