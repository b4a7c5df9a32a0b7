/*
 * Click handler for the checkbox alert's close button. It forwards the payload and callback to the
 * alert action, whose onCloseButtonClick calls the wrapped handler and then interrupts the UI
 * stack. The shared m__m director may intercept under index 0.
 */
package com.torvinor.module.platform

import com.landaren.combo.interf.INormalCallback
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import org.json.JSONObject

class CommonUIManagerShowAlertWithCheckBoxUICloseBtnElement1(
    private val action: CommonUIManagerShowAlertWithCheckBoxUIAction1
) : Function2<JSONObject, INormalCallback?, Unit> {

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun invoke(jsonObject: JSONObject, callback: INormalCallback?) {
        val runtimeDirectorx = m__m
        if (runtimeDirectorx != null && runtimeDirectorx.isRedirect(0)) {
            runtimeDirectorx.invocationDispatch(0, this, arrayOf(jsonObject, callback))
            return
        }
        action.onCloseButtonClick(jsonObject, callback)
    }
}
