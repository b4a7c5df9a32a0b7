/*
 * Binds the native alert's confirm button to an IAlertAction. When runtimeDirector does not
 * redirect index 0, each call passes its JSON and callback unchanged to onConfirmButtonClick,
 * leaving the effect to that action (DefaultNativeAlertAction, for example, closes the alert).
 */
package com.torvinor.module.platform

import com.landaren.combo.interf.INormalCallback
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import org.json.JSONObject

internal class NativeAlertConfirmButtonElement constructor(
    private val alterAction: CommonUIManager.IAlertAction,
) : Function2<JSONObject, INormalCallback?, Unit> {

    override operator fun invoke(jsonObject: JSONObject, callback: INormalCallback?) {
        runtimeDirector?.let {
            if (it.isRedirect(0)) {
                it.invocationDispatch(0, this, arrayOf(jsonObject, callback))
                return
            }
        }
        alterAction.onConfirmButtonClick(jsonObject, callback)
    }

    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }

}
