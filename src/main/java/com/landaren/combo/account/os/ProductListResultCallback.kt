/*
 * Reports product-list results to the invoke callback. Success sends the list of maps with a fixed
 * message. Failure sends PAY_GET_PRODUCT_LIST_FAILED with the given message, or a default text
 * when that message is null.
 */
package com.landaren.combo.account.os

import com.landaren.combo.base.IInvokeCallback
import com.landaren.combo.interf.IAccountModule

class ProductListResultCallback(private val callback: IInvokeCallback) : IOSChannelModule.IProductListCallback {

    override fun onSuccess(retData: List<Map<String, Any>>) {
        callback.callbackSuccess("Getting product list succeed", retData)
    }

    override fun onFailure(message: String?) {
        callback.callback(IAccountModule.PAY_GET_PRODUCT_LIST_FAILED, message ?: "Getting product list failed")
    }
}
