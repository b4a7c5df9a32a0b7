/*
 * Relays a logout done without confirmation to an invoke callback, mapping cancel and failure to
 * LOGOUT_CANCEL and LOGOUT_FAILED.
 */
package com.landaren.combo.account.os

import com.landaren.combo.account.ComboLoginManager
import com.landaren.combo.base.IInvokeCallback
import com.landaren.combo.interf.IAccountModule

class LogoutWithoutConfirmForInvokeCallback(private val callback: IInvokeCallback) : IAccountModule.ILogoutCallback {

    override fun onCancel() {
        callback.callback(IAccountModule.LOGOUT_CANCEL, "miHoYo sdk logout cancel")
    }

    override fun onFailed(code: Int, e: Exception) {
        // A null exception message becomes an empty string, not a default text.
        callback.callback(IAccountModule.LOGOUT_FAILED, e.message ?: "")
    }

    override fun onSuccess(message: String) {
        callback.callbackSuccess("logout without confirm success")
        // The caller is notified before ComboLoginManager records the logout success.
        ComboLoginManager.logoutSuccess()
    }
}
