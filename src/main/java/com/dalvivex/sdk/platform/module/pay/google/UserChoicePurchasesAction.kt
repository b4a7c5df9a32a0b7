/*
 * Forwards the Google Play purchase list from the user choice billing flow to an Rx subscriber as
 * a GooglePlay result, emitting once and then completing.
 */
package com.dalvivex.sdk.platform.module.pay.google

import com.android.billingclient.api.Purchase
import com.landaRen.support.utils.LogUtils
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import rx.Subscriber

import kotlin.jvm.internal.Lambda

/**
 * 备选计费方案下 Google Play 的购买结果回调，转发给 subscriber。
 */
class UserChoicePurchasesAction(
    private val subscriber: Subscriber<in GoogleIABAgent.UserChoiceBillingResult>
) : Lambda<Unit>(1), Function1<List<Purchase>, Unit> {
    override fun invoke(purchases: List<Purchase>) {
        val m__m = UserChoicePurchasesAction.m__m
        // A redirect at index 0 hands the purchase list to the director and skips both the log and
        // the emission.
        if (m__m != null && m__m.isRedirect(0)) {
            m__m.invocationDispatch(0, this, arrayOf<Any>(purchases))
            return
        }
        LogUtils.d("[UserChoiceBilling] PurchasesUpdated callback received purchases=${purchases.size}")
        // An empty list is still emitted as a value. An unsubscribed subscriber receives nothing
        // at all.
        if (!subscriber.isUnsubscribed) {
            subscriber.onNext(GoogleIABAgent.UserChoiceBillingResult.GooglePlay(purchases))
            subscriber.onCompleted()
        }
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
