/*
 * Handles the outcomes of a logout confirmation dialog. Every path first closes the Common.Confirm
 * UI. The left button and a back press report cancel to the optional logout callback, while the
 * right button runs the channel logout.
 */
package com.landaren.combo.account.os

import com.torvinor.module.platform.CommonUIManager
import com.landaren.combo.account.os.AccountModuleKt.channelModule
import com.landaren.combo.interf.IAccountModule
import com.landaren.combo.interf.INormalCallback
import com.landaren.combo.plugin.ui.ReplaceableUIManager

import org.json.JSONObject

class LogoutConfirmAction(private val callback: IAccountModule.ILogoutCallback?) : CommonUIManager.IConfirmAction {
    override fun onLeftButtonClick(jsonObject: JSONObject?, normalCallback: INormalCallback?) {
        ReplaceableUIManager.getInterfaceEvent("Common.Confirm").closeUI()
        callback?.onCancel()
    }

    override fun onRightButtonClick(jsonObject: JSONObject?, normalCallback: INormalCallback?) {
        ReplaceableUIManager.getInterfaceEvent("Common.Confirm").closeUI()
        // The callback may be null and is passed to the channel module unchanged.
        channelModule.logout(callback)
    }

    override fun onBackPressed() {
        ReplaceableUIManager.getInterfaceEvent("Common.Confirm").closeUI()
        callback?.onCancel()
    }
}
