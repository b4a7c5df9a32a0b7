/*
 * Ends the Google Play Billing fallback of a WebCheckout session. On success it finishes the host
 * activity and passes the order number to onSuccess, and on error it delegates to
 * handlePayFlowError. Both paths release the session as their last step.
 */
package com.dalvivex.sdk.platform.module.pay.google.core

import android.app.Activity
import com.dalvivex.sdk.platform.common.http.NoContextSubscriber
import com.dalvivex.sdk.platform.module.pay.google.core.util.PayFlowOutcome

/**
 * WebCheckout 回退到 Google Play Billing 时的 Subscriber：
 * 成功时关闭宿主 Activity 并回调订单号，失败时交给 [GooglePayClient.handlePayFlowError]；两种情况都释放会话。
 */
internal class WebCheckoutFallbackSubscriber(
    private val hostActivity: Activity,
    private val client: GooglePayClient,
    private val session: GooglePayClient.WebCheckoutPaySession,
) : NoContextSubscriber<PayFlowOutcome>() {
    override fun handleOnError(e: Throwable?) {
        client.handlePayFlowError(hostActivity, e)
        session.release()
    }

    override fun call(outcome: PayFlowOutcome) {
        hostActivity.finish()
        // Expects only GooglePlayBillingFinished outcomes; any other PayFlowOutcome makes the cast
        // throw.
        client.onSuccess((outcome as PayFlowOutcome.GooglePlayBillingFinished).orderNo)
        session.release()
    }
}
