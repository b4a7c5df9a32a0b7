/*
 * Turns a price-tier fetch result into a reply on the wrapped IInvokeCallback: the fetched tiers
 * on success, a fixed failure code on error.
 */
package com.landaren.combo.account.os

import com.landaren.combo.account.ComboLoginManager
import com.landaren.combo.base.IInvokeCallback
import com.landaren.combo.interf.IAccountModule

class PriceTierResultCallback(private val callback: IInvokeCallback) : ComboLoginManager.IFetchPriceTierCallback {

    override fun onSuccess(priceTierArr: Any?) {
        // priceTierArr, which may be null, goes to the caller as the result data without any type
        // check or conversion.
        callback.callbackSuccess("fetcher price tier success", priceTierArr)
    }

    /**
     * errorCode and the exception are discarded, and the caller always receives -117.
     */
    override fun onFailed(errorCode: Int, e: Exception) {
        callback.callback(IAccountModule.PAY_PRICE_TIER_FAILED, "获取price tier失败")
    }
}
