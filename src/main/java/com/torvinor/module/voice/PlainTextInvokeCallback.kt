/*
 * Gives an IInvokeCallback base in which every override shown does nothing and invokeName returns
 * an empty string, so a subclass needs to override only the results it handles; callbackPlainText
 * is not overridden here and is left to subclasses or the interface.
 */
package com.torvinor.module.voice

import com.landaren.combo.base.IInvokeCallback

internal abstract class PlainTextInvokeCallback: IInvokeCallback {
    override fun callback(retCode: Int, returnMessage: String, data: Any?) {
        // do nothing
    }

    override fun callbackSuccess(message: String, data: Any?) {
        // do nothing
    }

    override fun invokeName(): String {
        return ""
    }

    override fun callback(retCode: Int, returnMessage: String, errmsg: String) {
        // do nothing
    }

    override fun callbackSuccess(message: String, vararg data: Pair<String, Any?>) {
        // do nothing
    }

    override fun callback(retCode: Int, returnMessage: String, vararg data: Pair<String, Any?>) {
        // do nothing
    }

    override fun callbackErrMsg(retCode: Int, returnMessage: String, errMsg: String, vararg data: Pair<String, Any?>) {
        // do nothing
    }
}
