/*
 * Passes user center results straight through to an invoke callback, keeping the module's own
 * message on success and its code and message on failure.
 */
package com.landaren.combo.account.os

import com.landaren.combo.base.IInvokeCallback
import com.landaren.combo.interf.IAccountModule

class OpenUserCenterForInvokeCallback(private val callback: IInvokeCallback) : IAccountModule.IUserCenterCallback {
    
    override fun onSuccess(message: String) {
        callback.callbackSuccess(message)
    }

    override fun onFailed(code: Int, message: String) {
        callback.callback(code, message)
    }

}
