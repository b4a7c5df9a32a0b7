/*
 * Translates payment results into invoke callback calls. Cancel and unknown both report PAY_CANCEL
 * with the trade key. Failures carry a user-facing message, taken from ErrMsgException or else a
 * localized network error string. Goods platform failures also raise an alarm and keep their code,
 * while all other codes become PAY_FAILED.
 */
package com.landaren.combo.account.os

import com.torvinor.support.constants.KibanaAlarmCode
import com.landaren.combo.base.IInvokeCallback
import com.landaren.combo.interf.IAccountModule
import com.landaren.combo.trace.H5LogProxy
import com.dalvivex.sdk.platform.common.utils.OSTools

class PayForInvokePayCallback(private val callback: IInvokeCallback) : IAccountModule.IPayCallback {

    override fun onCancel(tradeKey: String?) {
        callback.callback(IAccountModule.PAY_CANCEL, "mdkos pay cancel: $tradeKey")
    }

    override fun onUnknown(tradeKey: String?) {
        callback.callback(IAccountModule.PAY_CANCEL, "mdkos pay cancel: $tradeKey")
    }

    override fun onFailure(code: Int, e: Exception) {
        val errMsg = if (e is ErrMsgException) {
            e.errMsg
        } else {
            OSTools.getString("network_json_error")
        }
        // 141: the goods platform failed to create the order
        if (code == IAccountModule.PAY_ERROR_CAUSE_GOODS_PLATFORM) {
            val message = e.message ?: "pay failed cause goods platform response error"
            H5LogProxy.alarm(KibanaAlarmCode.CODE_GOODS_PLAT_CREATE_ORDER_FAILED.code, message, HashMap<String, String>())
            callback.callbackErrMsg(code, message, errMsg)
        } else {
            // A null e.message is interpolated as the text "null".
            val message = "mdkos pay failed cause: ${e.message}."
            callback.callbackErrMsg(IAccountModule.PAY_FAILED, message, errMsg)
        }
    }

    override fun onSuccess(message: String, tradeKey: String?, updateUserData: Map<String, Any>) {
        // Each map entry becomes a Pair spread as varargs, so an empty map adds no pairs.
        callback.callbackSuccess("mdkos pay success: $tradeKey", *updateUserData.entries.map { it.key to it.value }.toTypedArray())
    }
}
