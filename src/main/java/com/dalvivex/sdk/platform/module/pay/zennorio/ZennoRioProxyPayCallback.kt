/*
 * Each payment outcome is first reported as a "PayEnd" event, then passed to the callback
 * ZennoRioPayClient currently holds, and that callback is then cleared. A second outcome after the
 * first therefore reaches no listener.
 */
package com.dalvivex.sdk.platform.module.pay.zennorio

import com.dalvivex.sdk.platform.callback.PayCallback
import com.dalvivex.sdk.platform.common.utils.BusinessDataReportClient

/**
 * 云游戏支付客户端支付回调代理
 *
 */
class ZennoRioProxyPayCallback : PayCallback {
    @JvmField
    val dataReportClient = BusinessDataReportClient()

    override fun onSuccess(orderId: String?) {
        // A null order id is reported as an empty string.
        dataReportClient.reportSuccess("PayEnd", "cloud game pay success", orderId ?: "")
        // When no callback is set, the outcome is only reported.
        ZennoRioPayClient.callback?.onSuccess(orderId)
        // 支付回调只生效一次
        ZennoRioPayClient.clearCallback()
    }

    override fun onFailed(code: Int, errMsg: String?, desc: String?) {
        // The code and both messages are joined into one string; null values appear as "null".
        dataReportClient.reportFailure("PayEnd", null, "cloud game pay failure | code=$code, errMsg=$errMsg, desc=$desc")
        ZennoRioPayClient.callback?.onFailed(code, errMsg, desc)
        // 支付回调只生效一次
        ZennoRioPayClient.clearCallback()
    }

    override fun onCancel(productName: String?) {
        dataReportClient.reportFailure("PayEnd", null, "cloud game pay cancel | $productName")
        ZennoRioPayClient.callback?.onCancel(productName)
        // 支付回调只生效一次
        ZennoRioPayClient.clearCallback()
    }

    override fun onUnknown(msg: String?) {
        dataReportClient.reportFailure("PayEnd", null, "cloud game pay unknown | $msg")
        ZennoRioPayClient.callback?.onUnknown(msg)
        // 支付回调只生效一次
        ZennoRioPayClient.clearCallback()
    }
}
