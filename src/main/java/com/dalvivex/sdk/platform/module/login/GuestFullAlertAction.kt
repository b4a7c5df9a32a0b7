/*
 * Closes the shared "Common.Alert" UI whenever the guest-full alert is confirmed, closed or
 * dismissed with back; every handler ignores its data and callback, so nothing is reported back to
 * the caller.
 */
package com.dalvivex.sdk.platform.module.login

import com.landaren.combo.interf.INormalCallback
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.dalvivex.sdk.platform.coordinator.IAlertAction

import org.json.JSONObject

internal class GuestFullAlertAction : IAlertAction {
    override fun onConfirmButtonClick(data: JSONObject?, callback: INormalCallback?) {
        ReplaceableUIManager.getInterfaceEvent("Common.Alert").closeUI()
    }

    override fun onCloseButtonClick(data: JSONObject?, callback: INormalCallback?) {
        ReplaceableUIManager.getInterfaceEvent("Common.Alert").closeUI()
    }

    override fun onBackPressed() {
        ReplaceableUIManager.getInterfaceEvent("Common.Alert").closeUI()
    }
}
