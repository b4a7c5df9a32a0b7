/*
 * Forwards the Google Play purchase list from the external payments flow to an Rx subscriber as a
 * GooglePlay result, emitting once and then completing.
 */
package com.dalvivex.sdk.platform.module.pay.google

import com.android.billingclient.api.Purchase
import com.landaRen.support.utils.LogUtils
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import rx.Subscriber

import kotlin.jvm.internal.Lambda

/**
 * 外部支付场景下 Google Play 的购买结果回调，转发给 subscriber。
 */
class DeveloperOptionPurchasesAction(
    private val subscriber: Subscriber<in GoogleIABAgent.DeveloperBillingResult>
) : Lambda<Unit>(1), Function1<List<Purchase>, Unit> {
    override fun invoke(purchases: List<Purchase>) {
        val m__m = DeveloperOptionPurchasesAction.m__m
        // A redirect at index 0 hands the purchase list to the director and skips both the log and
        // the emission.
        if (m__m != null && m__m.isRedirect(0)) {
            m__m.invocationDispatch(0, this, arrayOf<Any>(purchases))
            return
        }
        LogUtils.d("[ExternalPayments] PurchasesUpdated callback received purchases=${purchases.size}")
        // An empty list is still forwarded as a value, and the log above shows size 0.
        if (!subscriber.isUnsubscribed) {
            subscriber.onNext(GoogleIABAgent.DeveloperBillingResult.GooglePlay(purchases))
            subscriber.onCompleted()
        }
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
