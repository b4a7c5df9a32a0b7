/*
 * Runs one purchase-history query against Google Play Billing for a single product type and
 * exposes the outcome as an Rx stream. A caller subscribes to the subject from
 * getHistoryPurchases, then calls queryPurchasesOnline with a BillingClient. Because this object
 * passes itself as the listener, the billing library answers through onPurchaseHistoryResponse,
 * which emits either the record list or an OSException on that same subject. Each method first
 * checks the static hotfix dispatcher; when it redirects that method's index, the call is handed
 * over and the local body is skipped.
 */
package com.dalvivex.sdk.platform.module.pay.google.base

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PurchaseHistoryRecord
import com.android.billingclient.api.PurchaseHistoryResponseListener
import com.android.billingclient.api.QueryPurchaseHistoryParams
import com.landaRen.support.utils.LogUtils
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.common.OSException
import com.dalvivex.sdk.platform.common.utils.OSTools
import rx.subjects.PublishSubject

import Shared.EmptyArgs

/**
 * skuType is sent unchanged as the product type of the history query and appears in each log line.
 */
class GoogleQueryPurchaseHistory constructor(
    private val skuType: String
):PurchaseHistoryResponseListener {

    companion object {
        // Hotfix dispatcher; when set, redirected methods are forwarded to it.
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    /**
     * A PublishSubject replays nothing, so only subscribers attached before the result arrives see
     * it. Both the not-ready path and the billing callback emit on this one subject.
     */
    private val historyPurchases: PublishSubject<List<PurchaseHistoryRecord>> = PublishSubject.create()

    fun getHistoryPurchases(): PublishSubject<List<PurchaseHistoryRecord>> {
        // Index 0 belongs to this method; queryPurchasesOnline uses 1 and
        // onPurchaseHistoryResponse uses 2.
        m__m?.let { m->
            if (m.isRedirect(0)){
                // The cast throws ClassCastException unless the dispatcher returns a
                // PublishSubject.
                return m.invocationDispatch(0,this, EmptyArgs.EMPTY) as PublishSubject<List<PurchaseHistoryRecord>>
            }
        }
        return historyPurchases
    }

    override fun onPurchaseHistoryResponse(
        billingResult: BillingResult,
        purchaseHistoryRecordList: List<PurchaseHistoryRecord>?,
    ) {
        m__m?.let { m->
            if (m.isRedirect(2)){
                m.invocationDispatch(2,this, arrayOf(billingResult, purchaseHistoryRecordList))
                return
            }
        }
        // The message and exception are built on every call, but only the empty-list case emits
        // them.
        val errorMessage: String = OSTools.getString("cant query purchase")
        val e = OSException(errorMessage)
        val responseCode: Int = billingResult.responseCode
        val debugMessage: String = billingResult.debugMessage
        LogUtils.d("onPurchaseHistoryResponse $skuType: $responseCode $debugMessage")
        when (responseCode) {
            // Code 0 is BillingResponseCode.OK. An OK result with a null or empty list is still
            // reported through onError, so onNext never carries an empty list.
            0 -> if (purchaseHistoryRecordList.isNullOrEmpty()) {
                LogUtils.d("onPurchaseHistoryResponse $skuType: null purchaseHistoryRecordList")
                historyPurchases.onError(e)
            } else {
                historyPurchases.onNext(purchaseHistoryRecordList)
            }
            else -> historyPurchases.onError(OSException(responseCode, debugMessage))
        }
    }

    fun queryPurchasesOnline(billingClient: BillingClient) {
        m__m?.let { m->
            if (m.isRedirect(1)){
                m.invocationDispatch(1,this, arrayOf(billingClient))
                return
            }
        }
        // An unconnected client fails at once on the subject instead of starting a query whose
        // callback would never bring records.
        if (!billingClient.isReady) {
            LogUtils.i("queryPurchaseHistoryAsync $skuType: billingClient is not ready")
            this.historyPurchases.onError(
                OSException(
                    OSTools.getString("google service unavailable")
                )
            )
            return
        }
        // Passing this as the listener routes the reply to onPurchaseHistoryResponse on this
        // instance.
        billingClient.queryPurchaseHistoryAsync(
            QueryPurchaseHistoryParams.newBuilder()
                .setProductType(skuType)
                .build(), this
        )
    }
}
