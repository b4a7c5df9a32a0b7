/*
 * Finishes a purchase with the Play Billing client by either acknowledging or consuming it, and
 * reports the outcome on one RxJava PublishSubject. ackConsume picks the path from productType.
 * The private acknowledge or consume method checks client readiness and sends the request with
 * this object as the listener. The matching response callback then emits onNext on success or
 * onError with an OSException. A PublishSubject replays nothing, so callers should subscribe
 * through getAckConsumeResponse before calling ackConsume. Every method first checks m__m and,
 * when it reports a redirect for that method's index, hands the call to invocationDispatch and
 * skips its own body.
 */
package com.dalvivex.sdk.platform.module.pay.google.base

import android.text.TextUtils

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ConsumeResponseListener
import com.landaRen.support.utils.LogUtils
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.common.OSException
import com.dalvivex.sdk.platform.common.utils.OSTools

import rx.subjects.PublishSubject

class GoogleAcknowledge(
    private val productType: String?,
    private val purchaseToken: String?
) : AcknowledgePurchaseResponseListener, ConsumeResponseListener {

    /**
     * Single-result channel: success emits once, and any failure terminates it with onError, after
     * which later events are dropped.
     */
    private val ackConsumeResponse: PublishSubject<String> = PublishSubject.create()

    fun ackConsume(client: BillingClient) {
        val director = m__m
        if (director != null && director.isRedirect(3)) {
            director.invocationDispatch(3, this, arrayOf<Any?>(client))
            return
        }
        // Example: productType "2" goes to acknowledge, while "1", null or any other value goes to
        // consume, because TextUtils.equals treats null as unequal to a non-null string.
        if (TextUtils.equals(productType, "0")
            || TextUtils.equals(productType, "2")
        ) {
            //  这两种类型只调用 acknowledge，不进行谷歌的消耗
            acknowledge(client)
        } else {
            consume(client)
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun getAckConsumeResponse(): PublishSubject<String> {
        val director = m__m
        if (director != null && director.isRedirect(0)) {
            return director.invocationDispatch(0, this, arrayOf<Any?>()) as PublishSubject<String>
        }
        return ackConsumeResponse
    }


    private fun acknowledge(client: BillingClient) {
        val director = m__m
        if (director != null && director.isRedirect(5)) {
            director.invocationDispatch(5, this, arrayOf<Any?>(client))
            return
        }
        // With a null token no request is sent and the subject emits nothing, so a subscriber gets
        // no event at all.
        if (purchaseToken != null) {
            val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
            acknowledgePurchaseParams
                .setPurchaseToken(purchaseToken)
                .build()
            // A client that is not ready fails the subject right away with a localized unavailable
            // message and no response code, and acknowledgePurchase is never called.
            if (!client.isReady) {
                LogUtils.i("acknowledgePurchase type $productType: billingClient is not ready")
                ackConsumeResponse.onError(
                    OSException(
                        "Acknowledging order failed | " + OSTools.getString("google service unavailable")
                    )
                )
                return
            }
            client.acknowledgePurchase(acknowledgePurchaseParams.build(), this)
        }
    }

    override fun onConsumeResponse(billingResult: BillingResult, purchaseToken: String) {
        val director = m__m
        if (director != null && director.isRedirect(1)) {
            director.invocationDispatch(1, this, arrayOf<Any?>(billingResult, purchaseToken))
            return
        }
        val responseCode = billingResult.responseCode
        val debugMessage = billingResult.debugMessage
        LogUtils.d("onConsumeResponse: $responseCode $debugMessage")
        // Success forwards the token handed back by the library; this parameter shadows the
        // constructor's purchaseToken field.
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            ackConsumeResponse.onNext(purchaseToken)
        } else {
            // Failure carries the billing response code inside the OSException, together with the
            // library's debug message.
            ackConsumeResponse.onError(
                OSException(
                    responseCode,
                    "Consuming order failed | $debugMessage"
                )
            )
        }
    }

    private fun consume(client: BillingClient) {
        val director = m__m
        if (director != null && director.isRedirect(4)) {
            director.invocationDispatch(4, this, arrayOf<Any?>(client))
            return
        }
        if (purchaseToken != null) {
            val consumeParams = ConsumeParams.newBuilder()
            consumeParams.setPurchaseToken(purchaseToken)
            // Same readiness rule as acknowledge: a client that is not ready errors the subject
            // immediately, and consumeAsync is not called.
            if (!client.isReady) {
                LogUtils.i("consumeAsync type $productType: billingClient is not ready")
                ackConsumeResponse.onError(
                    OSException(
                        "Consuming order failed | " + OSTools.getString("google service unavailable")
                    )
                )
                return
            }
            client.consumeAsync(consumeParams.build(), this)
        }
    }

    override fun onAcknowledgePurchaseResponse(billingResult: BillingResult) {
        val director = m__m
        if (director != null && director.isRedirect(2)) {
            director.invocationDispatch(2, this, arrayOf<Any?>(billingResult))
            return
        }
        val responseCode = billingResult.responseCode
        val debugMessage = billingResult.debugMessage
        LogUtils.d("onAcknowledgePurchaseResponse type $productType: $responseCode $debugMessage")
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            // Acknowledgement has no token to report, so success emits an empty string instead of
            // the purchase token that consume would emit.
            ackConsumeResponse.onNext("")
        } else {
            ackConsumeResponse.onError(
                OSException(
                    responseCode,
                    "Acknowledging order failed | $debugMessage"
                )
            )
        }
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
