/*
 * Declares the contract for a service that hands payment and product-list requests to an embedded
 * platform, looked up through the route in PATH. Calls that produce results report them through
 * SdkPayCallback or CloudProductListCallback. The default bodies let an implementer skip several
 * members: the two platform pay calls answer onUnknown("no-op"), retryOrder and closePayPlatform
 * do nothing, and didUsePayPlatform returns false.
 */
package com.landaren.zennorio.interfaces

import android.app.Activity
import androidx.annotation.Keep
import com.landaren.zennorio.commonlib.arouter.ServiceProvider
import com.landaren.zennorio.interfaces.pay.http.entity.GoodItemList

/**
 * combo嵌入式平台轻度解耦支持类，只支持特定能力
 */
@Keep
interface ComboCompact : ServiceProvider {
    companion object {
        /**
         * service路由地址
         */
        const val PATH = "/ComboCompact/combo"
    }

    /**
     * 接入了combo平台支付调用的fun
     * @param data String 拉起combo平台支付的参数
     */
    fun payWithPlat(activity: Activity, type: Int, data: String, hideLogo: Boolean, callback: SdkPayCallback)

    fun getProductList(items: GoodItemList, tag: Int, callback: CloudProductListCallback)
    /**
     * By default the callback still gets one result, onUnknown with "no-op", so a caller waiting
     * on it is answered.
     */
    fun payWithPlatform(data: String, callback: SdkPayCallback) {
        callback.onUnknown("no-op")
    }
    fun payGameGoodWithPlatform(data: String, callback: SdkPayCallback) {
        callback.onUnknown("no-op")
    }
    fun payPlat(data: Int): String
    fun updateActivity(activity: Activity)

    fun pay(type: Int,
            appName: String,
            account: String,
            openId: String,
            noticeUrl: String,
            token: String,
            callback: SdkPayCallback)
    fun retryOrder() {
    }
    /**
     * False unless an implementer overrides it.
     */
    fun didUsePayPlatform(): Boolean {
        return false
    }
    fun hideLoginSuccessMessageWithDuration()
    fun closePayPlatform() {
    }

    fun initPayAfterRealInit()
}
