/*
 * Reports account module init results to an invoke callback, replacing the success message with
 * fixed text and mapping failures to INIT_FAILED with a fallback message.
 */
package com.landaren.combo.account.os

import com.landaren.combo.base.IInvokeCallback
import com.landaren.combo.interf.IAccountModule

class RealInitForInvokeCallback(private val callback: IInvokeCallback) : IAccountModule.IAccountModuleInitCallback {

    override fun onSuccess(message: String) {
        callback.callbackSuccess("init success")
    }

    override fun onFailed(code: Int, e: java.lang.Exception) {
        callback.callback(IAccountModule.INIT_FAILED, e.message ?: "mdk init failed")
    }
}
