/*
 * Maps goods-list results onto the invoke callback. A normal success reports "success", and a CDN
 * success reports its own code with "success_with_cdn". Any other code passes through with an
 * empty message, and every success branch forwards resultData.
 */
package com.landaren.combo.account.os

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.landaren.combo.base.IInvokeCallback
import com.dalvivex.sdk.platform.callback.GetGoodsListCallback

class GoodsListResultCallback(private val callback: IInvokeCallback) : IOSChannelModule.IGoodsListCallback {

    override fun onSuccess(code: Int, resultData: Any?) {
        if (code == GetGoodsListCallback.Companion.SUCCESS_NORMAL) {
            callback.callbackSuccess("success", resultData)
        } else if (code == GetGoodsListCallback.Companion.SUCCESS_CDN) {
            callback.callback(code, "success_with_cdn", resultData)
        } else {
            callback.callback(code, "", resultData)
        }
    }

    override fun onFailure(code: Int, message: String?) {
        // A failure still sends an object with an empty goods_list array, so the receiver always
        // finds that key, and a null message becomes "failed".
        val resultData = JsonObject().apply {
            add("goods_list", JsonArray())
        }
        callback.callback(code, message ?: "failed", resultData)
    }
}
