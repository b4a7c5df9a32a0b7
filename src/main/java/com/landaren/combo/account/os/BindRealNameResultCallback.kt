/*
 * Forwards the real-name binding result to the invoke callback as plain text, passing the nullable
 * message through as is.
 */
package com.landaren.combo.account.os

import com.landaren.combo.base.IInvokeCallback
import com.landaren.combo.interf.IAccountModule

class BindRealNameResultCallback(private val callback: IInvokeCallback) : IAccountModule.IResultCallback {

    override fun onResult(message: String?) {
        callback.callbackPlainText(message)
    }
}
