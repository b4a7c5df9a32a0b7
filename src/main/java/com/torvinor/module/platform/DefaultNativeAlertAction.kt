/*
 * Default IAlertAction for the native alert. Close, confirm and back each close the UI registered
 * as "Common.AlertNative", the id DefaultNativeAlertUiEvent is built with, and each ignores the
 * JSON and callback it receives. The redirect indexes are 0 for close, 1 for confirm and 2 for
 * back.
 */
package com.torvinor.module.platform

import com.landaren.combo.interf.INormalCallback
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import org.json.JSONObject

class DefaultNativeAlertAction : CommonUIManager.IAlertAction {
    override fun onCloseButtonClick(jsonObject: JSONObject?, callback: INormalCallback?) {
        runtimeDirector?.let {
            if (it.isRedirect(0)) {
                it.invocationDispatch(0, this, arrayOf(jsonObject, callback))
                return
            }
        }
        // This literal must stay identical to the id in DefaultNativeAlertUiEvent for the call to
        // target that screen.
        ReplaceableUIManager.closeUserInterface("Common.AlertNative")
    }

    override fun onConfirmButtonClick(jsonObject: JSONObject?, callback: INormalCallback?) {
        runtimeDirector?.let {
            if (it.isRedirect(1)) {
                it.invocationDispatch(1, this, arrayOf(jsonObject, callback))
                return
            }
        }
        ReplaceableUIManager.closeUserInterface("Common.AlertNative")
    }

    override fun onBackPressed() {
        runtimeDirector?.let {
            if (it.isRedirect(2)) {
                it.invocationDispatch(2, this, arrayOf<Any?>())
                return
            }
        }
        ReplaceableUIManager.closeUserInterface("Common.AlertNative")
    }

    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }



}
