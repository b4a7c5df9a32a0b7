/*
 * Turns each result reported for one invocation into an InvokeResult and hands it to the shared
 * interceptor chain in ComboInternal. Every public overload goes through realCallback, and the
 * success variants fix the code at 0.
 */
package com.landaren.combo.framework

import com.landaren.combo.base.IInvokeCallback
import com.landaren.combo.base.InvokeResult

class DefaultInvokeCallback(private val index: Int, private val invokeName: String, private val dispatchName: String) : IInvokeCallback {

    /**
     * The invokeName parameter shadows the field. this.invokeName names the result, while the
     * parameter carries the error text, which is empty unless given. callbackInterceptors must be
     * non-empty, because element 0 is read directly.
     */
    private fun realCallback(code: Int, msg: String, data: Any?, invokeName: String = "") {
        val invokeResult = InvokeResult(index, this.invokeName, code, msg, data, invokeName, ComboInternal.callbackInterceptors, 0, dispatchName)
        // Start the interceptor chain with its first interceptor
        ComboInternal.callbackInterceptors[0].intercept(invokeResult)
    }

    override fun callback(code: Int, returnMessage: String, errmsg: String) {
        realCallback(code, returnMessage, null, errmsg)
    }

    override fun callbackSuccess(message: String, vararg data: Pair<String, Any?>) {
        callback(0, message, *data)
    }
    override fun callback(code: Int, returnMessage: String, data: Any?) {
        realCallback(code, returnMessage, data)
    }

    override fun callbackSuccess(message: String, data: Any?) {
        callback(0, message, data)
    }

    override fun invokeName() = invokeName

    /**
     * Duplicate keys keep the last value, so ("a",1),("a",2) becomes {a=2}.
     */
    override fun callback(code: Int, returnMessage: String, vararg data: Pair<String, Any?>) {
        realCallback(code, returnMessage, data.toMap())
    }

    override fun callbackErrMsg(code: Int, returnMessage: String, errMsg: String, vararg data: Pair<String, Any?>) {
        realCallback(code, returnMessage, data.toMap(), errMsg)
    }

    override fun callbackPlainText(data: String?) {
        realCallback(Int.MIN_VALUE, "", data)
    }
}
