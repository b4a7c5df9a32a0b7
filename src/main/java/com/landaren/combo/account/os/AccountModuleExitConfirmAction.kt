/*
 * Handles the three outcomes of the exit confirmation dialog. In each case it closes the
 * "Common.Confirm" UI and then reports to the stored invoke callback. The left button and a back
 * press report EXIT_CANCEL. The right button marks the exit in ComboLoginManager, starts
 * AccountModule.exitGame and reports success.
 */
package com.landaren.combo.account.os

import com.torvinor.module.platform.CommonUIManager
import com.landaren.combo.account.ComboLoginManager
import com.landaren.combo.base.IInvokeCallback
import com.landaren.combo.interf.IAccountModule
import com.landaren.combo.interf.INormalCallback
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import org.json.JSONObject

class AccountModuleExitConfirmAction(private val callback: IInvokeCallback) : CommonUIManager.IConfirmAction {

    override fun onLeftButtonClick(
        metaData: JSONObject?,
        iNormalCallback: INormalCallback?
    ) {
        ReplaceableUIManager.getInterfaceEvent("Common.Confirm").closeUI()
        callback.callback(IAccountModule.EXIT_CANCEL, "exit cancel")
    }

    override fun onRightButtonClick(
        metaData: JSONObject?,
        iNormalCallback: INormalCallback?
    ) {
        ReplaceableUIManager.getInterfaceEvent("Common.Confirm").closeUI()
        ComboLoginManager.exitGameSuccess()
        // Both outcomes of exitGame are ignored, so success is reported straight after the call is
        // made, whatever exitGame later returns.
        AccountModule.exitGame(object : IAccountModule.IExitCallback {
            override fun onFailed(code: Int, e: Exception) {}

            override fun onSuccess(message: String) {}
        })
        callback.callbackSuccess("exit success")
    }

    override fun onBackPressed() {
        ReplaceableUIManager.getInterfaceEvent("Common.Confirm").closeUI()
        callback.callback(IAccountModule.EXIT_CANCEL, "exit cancel")
    }
}
