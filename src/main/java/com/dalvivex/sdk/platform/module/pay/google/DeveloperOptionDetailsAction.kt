/*
 * Receives the developer-provided billing details from the external payments flow and emits them
 * to an Rx subscriber as a DeveloperBilling result. The stream then completes after that single
 * item.
 */
package com.dalvivex.sdk.platform.module.pay.google

import com.android.billingclient.api.DeveloperProvidedBillingDetails
import com.landaRen.support.utils.LogUtils
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import rx.Subscriber

import kotlin.jvm.internal.Lambda

/**
 * 外部支付场景下开发者计费详情的回调，转发给 subscriber。
 */
class DeveloperOptionDetailsAction(
    private val subscriber: Subscriber<in GoogleIABAgent.DeveloperBillingResult>
) : Lambda<Unit>(1), Function1<DeveloperProvidedBillingDetails, Unit> {
    override fun invoke(details: DeveloperProvidedBillingDetails) {
        val m__m = DeveloperOptionDetailsAction.m__m
        // When a director is set and redirects index 0, it receives the details and this whole
        // body, including the log line, is skipped.
        if (m__m != null && m__m.isRedirect(0)) {
            m__m.invocationDispatch(0, this, arrayOf<Any>(details))
            return
        }
        LogUtils.d("[ExternalPayments] DeveloperBilling callback received linkUri=${details.linkUri}, products=${details.products.size}")
        // An unsubscribed subscriber gets nothing. Otherwise exactly one item is sent followed by
        // completion, so downstream sees a single-value stream.
        if (!subscriber.isUnsubscribed) {
            subscriber.onNext(GoogleIABAgent.DeveloperBillingResult.DeveloperBilling(details))
            subscriber.onCompleted()
        }
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
