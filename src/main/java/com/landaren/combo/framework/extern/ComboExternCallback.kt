/*
 * Adapts IComboExternCallBack onto a DefaultInvokeCallback and forwards each call unchanged.
 */
package com.landaren.combo.framework.extern

import com.landaren.combo.extern.api.IComboExternCallBack
import com.landaren.combo.framework.DefaultInvokeCallback

class ComboExternCallback(
    moduleId: Int,
    invokeName: String
) : IComboExternCallBack {

    /**
     * Built once per instance from the module id and invoke name, with an empty string as the
     * third argument.
     */
    private val realCallback = DefaultInvokeCallback(
        moduleId,
        invokeName,
        ""
    )

    override fun callback(
        code: Int,
        returnMessage: String,
        result: Any?
    ) {
        realCallback.callback(
            code,
            returnMessage,
            result
        )
    }

    override fun callbackSuccess(message: String, result: Any?) {
        realCallback.callbackSuccess(
            message,
            result
        )
    }

}
