/*
 * Queries the purchases the Play Billing client currently holds for one product type and reports
 * them on a PublishSubject. queryPurchases checks readiness and starts queryPurchasesAsync with
 * this object as the PurchasesResponseListener. onQueryPurchasesResponse then turns the result
 * into onNext with the list or onError with an OSException. Subscribers should attach through
 * getPurchases before querying, since the subject replays nothing. Each method first lets m__m
 * take the call when it reports a redirect for its index.
 */
package com.dalvivex.sdk.platform.module.pay.google.base

import android.annotation.SuppressLint

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.QueryPurchasesParams
import com.landaRen.support.utils.LogUtils
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.common.OSException
import com.dalvivex.sdk.platform.common.utils.OSTools

import rx.subjects.PublishSubject

class GoogleQueryPurchase(private val skuType: String) : PurchasesResponseListener {
    private val purchases: PublishSubject<List<Purchase>> = PublishSubject.create()

    @Suppress("UNCHECKED_CAST")
    fun getPurchases(): PublishSubject<List<Purchase>> {
        val director = m__m
        if (director != null && director.isRedirect(0)) {
            return director.invocationDispatch(0, this, arrayOf<Any?>()) as PublishSubject<List<Purchase>>
        }
        return purchases
    }

    /**
     * skuType is a plain String passed to setProductType, so lint's WrongConstant check on the
     * expected product type constant is suppressed.
     */
    @SuppressLint("WrongConstant")
    fun queryPurchases(billingClient: BillingClient) {
        val director = m__m
        if (director != null && director.isRedirect(1)) {
            director.invocationDispatch(1, this, arrayOf<Any?>(billingClient))
            return
        }
        // A client that is not ready ends the subject with a localized unavailable error, and no
        // query is started.
        if (!billingClient.isReady) {
            LogUtils.i("queryPurchases $skuType: billingClient is not ready")
            purchases.onError(
                OSException(
                    "Querying purchases failed | " + OSTools.getString("google service unavailable")
                )
            )
            return
        }
        val params = QueryPurchasesParams.newBuilder()
            .setProductType(skuType)
            .build()
        billingClient.queryPurchasesAsync(
            params,
            this
        )
    }

    override fun onQueryPurchasesResponse(billingResult: BillingResult, purchasesList: MutableList<Purchase>) {
        val director = m__m
        if (director != null && director.isRedirect(2)) {
            director.invocationDispatch(2, this, arrayOf<Any?>(billingResult, purchasesList))
            return
        }
        val responseCode = billingResult.responseCode
        val debugMessage = billingResult.debugMessage
        LogUtils.d("onPurchasesUpdated: $responseCode $debugMessage")
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            // An OK response with no purchases still ends in onError, not an empty onNext. Only
            // the message, without a response code, tells it apart from a failed query.
            if (purchasesList.isEmpty()) {
                LogUtils.i("queryPurchases $skuType: null purchase list")
                purchases.onError(
                    OSException(
                        "Querying purchases failed | null purchasesList"
                    )
                )
            } else {
                LogUtils.d("processPurchases $skuType: ${purchasesList.size} purchase(s)")
                // The list is passed on exactly as received from the library, without filtering by
                // purchase state.
                purchases.onNext(purchasesList)
            }
        } else {
            purchases.onError(
                OSException(
                    responseCode,
                    "Querying purchases failed | $debugMessage"
                )
            )
        }
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
