/*
 * Reports guest phone binding to the invoke callback. Success forwards the message, while failure
 * sends -1 with the fixed text "bind failed" and drops the original code and exception.
 */
package com.landaren.combo.account.os

import com.landaren.combo.base.IInvokeCallback
import com.landaren.combo.interf.IAccountModule

class GuestBindPhoneResultCallback(private val callback: IInvokeCallback) :
    IAccountModule.IGuestBindCallback {

    override fun onSuccess(message: String) {
        callback.callbackSuccess(message)
    }

    override fun onFailed(code: Int, e: Exception) {
        callback.callback(-1, "bind failed")
    }
}
