/*
 * Forwards the outcome of setting the product list to an invoke callback, passing the returned
 * product maps on success and a failure code with text otherwise.
 */
package com.landaren.combo.account.os

import com.landaren.combo.base.IInvokeCallback
import com.landaren.combo.interf.IAccountModule

class SetProductsForInvokeCallback(private val callback: IInvokeCallback) :IOSChannelModule.IProductListCallback{

    override fun onSuccess(retData: List<Map<String, Any>>) {
        callback.callbackSuccess("Setting products succeed",  retData)
    }

    /**
     * A null message falls back to fixed text; failure always reports -1.
     */
    override fun onFailure(message: String?) {
        callback.callback(IAccountModule.PAY_SET_PRODUCTS_FAILED, message ?: "Setting products failed")
    }
}
