/*
 * Links order creation to payment. Once ComboLoginManager returns an order, it stores the price
 * tier and starts AccountModule.pay. The call uses the product fields captured at construction
 * plus the order's id, number, track id and event data.
 */
package com.landaren.combo.account.os

import com.landaren.combo.account.ComboLoginManager
import com.landaren.combo.base.IInvokeCallback

class PayForInvokeOrderCallback constructor(
    val priceTier: String?,
    val gameProductId: String?,
    val productName: String?,
    val productDesc: String?,
    val expend: String?,
    val currency: String?,
    val goodsPlat: String?,
    val bizMeta: String?,
    val callback: IInvokeCallback) : ComboLoginManager.ICreateOrderIdCallback {

    override fun onSuccess(orderId: String?, orderNum: Int?, trackId: String?, eventData: String?) {
        // Stored before pay starts, so the tier is already set when the payment code runs.
        MDKOSModule.priceTier = priceTier
        AccountModule.pay(
            orderNum,
            gameProductId,
            productName,
            productDesc,
            expend,
            orderId,
            currency,
            trackId,
            eventData,
            goodsPlat,
            bizMeta,
            PayForInvokePayCallback(callback)
        )
    }

    override fun onFailure(code: Int, message: String) {
        // Order creation failures keep their own code; only the message gets a prefix.
        callback.callback(code, "mdk pay onFailure: $message")
    }
}
