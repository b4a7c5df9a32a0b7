/*
 * Turns a BillingClient into a cold Observable that asks Google Play for the user's billing
 * country and emits that country code, possibly null, once. invoke only builds the Observable. The
 * readiness check and the getBillingConfigAsync request run again on each subscription. The shared
 * director uses three indices: 0 for invoke, 2 for the subscribe body and 1 for the config
 * callback.
 */
package com.dalvivex.sdk.platform.module.pay.google

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.GetBillingConfigParams
import com.landaRen.support.utils.LogUtils
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.common.OSException
import rx.Subscriber

import kotlin.jvm.internal.Lambda
import rx.Observable

/**
 * 调用 [BillingClient.getBillingConfigAsync] 获取用户计费国家。
 */
object QueryBillingCountryAction : Lambda<Observable<out String?>>(1), Function1<BillingClient, Observable<out String?>> {
    @JvmField
    var m__m: RuntimeDirector? = null

    override fun invoke(client: BillingClient): Observable<out String?> {
        val m__m = QueryBillingCountryAction.m__m
        if (m__m != null && m__m.isRedirect(0)) {
            @Suppress("UNCHECKED_CAST")
            return m__m.invocationDispatch(0, this, arrayOf(client)) as Observable<out String?>
        }
        return Observable.create { subscriber: Subscriber<in String?> ->
            val outerDirector = QueryBillingCountryAction.m__m
            if (outerDirector != null && outerDirector.isRedirect(2)) {
                outerDirector.invocationDispatch(2, null, arrayOf(client, subscriber))
                return@create
            }
            // An unready client fails fast with OSException instead of issuing the request.
            if (!client.isReady) {
                subscriber.onError(OSException("BillingClient is not ready"))
                return@create
            }
            LogUtils.d("GoogleIABAgent: Querying BillingClient.getBillingConfigAsync for user country...")
            client.getBillingConfigAsync(
                GetBillingConfigParams.newBuilder().build()
            ) { billingResult, billingConfig ->
                val innerDirector = QueryBillingCountryAction.m__m
                if (innerDirector != null && innerDirector.isRedirect(1)) {
                    innerDirector.invocationDispatch(1, null, arrayOf(subscriber, billingResult, billingConfig))
                    return@getBillingConfigAsync
                }
                // The response code is only logged, never checked. If billingConfig is null the
                // subscriber receives null as a normal value rather than an error.
                val country = billingConfig?.countryCode
                LogUtils.d("GoogleIABAgent: BillingConfig response: code=${billingResult.responseCode}, country=$country")
                // A subscriber that left before the async callback fired is skipped, so the late
                // result is dropped.
                if (!subscriber.isUnsubscribed) {
                    subscriber.onNext(country)
                    subscriber.onCompleted()
                }
            }
        }
    }
}
