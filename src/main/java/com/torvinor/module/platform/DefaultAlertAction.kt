/*
 * Default IAlertAction for the "Common.Alert" screen. The close button, the confirm button and the
 * back key all end in the same closeUserInterface call, and none of them reads the click JSON.
 * Each handler can be taken over through runtimeDirector, at index 0, 1 or 2 respectively.
 */
package com.torvinor.module.platform

import com.landaren.combo.interf.INormalCallback
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import org.json.JSONObject

class DefaultAlertAction : CommonUIManager.IAlertAction {
    override fun onCloseButtonClick(jsonObject: JSONObject?, callback: INormalCallback?) {
        runtimeDirector?.let {
            if (it.isRedirect(0)) {
                it.invocationDispatch(0, this, arrayOf(jsonObject, callback))
                return
            }
        }
        // The callback is not called on this path, so any reply to the caller can come only from a
        // redirect.
        ReplaceableUIManager.closeUserInterface("Common.Alert")
    }

    override fun onConfirmButtonClick(jsonObject: JSONObject?, callback: INormalCallback?) {
        runtimeDirector?.let {
            if (it.isRedirect(1)) {
                it.invocationDispatch(1, this, arrayOf(jsonObject, callback))
                return
            }
        }
        ReplaceableUIManager.closeUserInterface("Common.Alert")
    }

    override fun onBackPressed() {
        runtimeDirector?.let {
            if (it.isRedirect(2)) {
                it.invocationDispatch(2, this, arrayOf<Any?>())
                return
            }
        }
        ReplaceableUIManager.closeUserInterface("Common.Alert")
    }

    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }



}
