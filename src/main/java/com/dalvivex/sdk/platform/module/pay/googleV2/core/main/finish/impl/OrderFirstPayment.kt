/*
 * Sends a Google Play purchase to the server as a "Reissue" and turns the answer into an Rx
 * Boolean. execute drives the chain. It first queries the product's details. It then builds a
 * signed parameter map and hands it to the external first-payment component. That component
 * answers through onSuccess or onError into a stored subscriber, and onFirstPaymentSuccess then
 * checks the answer. One parameter map is shared by the firstPaymentParams field and the later
 * stages, and each report removes its "amount" entry in place. The result is true for a matching
 * answer or a specific risk, false for a mismatch, and otherwise an error.
 */
package com.dalvivex.sdk.platform.module.pay.googleV2.core.main.finish.impl


import rx.schedulers.Schedulers
import android.text.TextUtils

import com.landaRen.support.http.APIException
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.info.SDKInfo
import com.dalvivex.sdk.platform.common.OSException
import com.dalvivex.sdk.platform.common.http.NoContextSubscriber
import com.dalvivex.sdk.platform.common.utils.AccountUtils
import com.dalvivex.sdk.platform.common.utils.BusinessDataReportClient
import com.dalvivex.sdk.platform.common.utils.GoogleOrderUtils
import com.dalvivex.sdk.platform.common.utils.HttpCompleteUtils
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.constants.PayPlat
import com.dalvivex.sdk.platform.constants.Scene
import com.dalvivex.sdk.platform.entity.FirstPaymentEntity
import com.dalvivex.sdk.platform.entity.GoogleOrder
import com.dalvivex.sdk.platform.module.pay.google.GoogleIABAgent
import com.dalvivex.sdk.platform.module.pay.google.base.GoogleQueryProductDetail
import com.dalvivex.sdk.platform.module.pay.google.compat.ProductDetailCompat
import com.dalvivex.sdk.platform.module.pay.googleV2.core.IFirstPaymentComponent
import com.dalvivex.sdk.platform.module.pay.googleV2.core.main.finish.base.AbstractRiskFlow

import java.util.HashMap

import rx.Observable
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers

/**
 * Serves as the callback passed to externalFirstPayment. Each firstPayment subscription replaces
 * the stored subscriber, so callbacks always go to the latest request.
 */
class OrderFirstPayment(
    private val externalFirstPayment: IFirstPaymentComponent,
    private val dataReportClient: BusinessDataReportClient,
    private val sceneContext: Scene,
    private val riskFlow: AbstractRiskFlow
) : IFirstPaymentComponent.ICallback {
    /**
     * Set only inside firstPayment's create block; a callback arriving before that subscription
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var firstPaymentSubscriber: Subscriber<in FirstPaymentEntity>
    private var googleOrder: GoogleOrder? = null
    /**
     * Set in execute to the same HashMap that later goes through filterFirstPaymentAmount, so
     * after a report it no longer holds "amount". Reading it before execute's first stage runs
     * throws.
     */
    lateinit var firstPaymentParams: Map<String, Any?>

    private fun querySkuDetail(
        firstPaymentOrder: GoogleOrder,
        googleIABAgent: GoogleIABAgent
    ): Observable<ProductDetailCompat> {
        return Observable.create<ProductDetailCompat> {
            val productQuery =
                GoogleQueryProductDetail(
                    firstPaymentOrder.productId,
                    firstPaymentOrder.productType
                )
            // The subscriber is attached before queryProductDetails is called, so the result
            // stream is already observed when the query starts. Results are handled on the io
            // scheduler, and failures are reported, then forwarded as the stream error.
            productQuery.getSkuWithSkuDetails()
                .observeOn(Schedulers.io())
                .subscribe(object :
                    NoContextSubscriber<Map<String, ProductDetailCompat>>() {
                    override fun handleOnError(e: Throwable) {
                        dataReportClient.reportFailure(
                            "PayRetryQuerySkuDetails",
                            e,
                            "",
                            firstPaymentOrder.productId
                        )
                        it.onError(e)
                    }

                    override fun call(skuMap: Map<String, ProductDetailCompat>) {
                        onQuerySkuDetailSuccess(
                            skuMap,
                            firstPaymentOrder,
                            "PayRetryQuerySkuDetails",
                            it
                        )
                    }
                })
            dataReportClient.reportStarting("PayRetryQuerySkuDetails", "Querying skuDetails start")
            googleIABAgent.queryProductDetails(productQuery)
        }
    }

    /**
     * Emits the first entry whose key equals order.productId and returns without calling
     * onCompleted. An empty map, or one without that key, produces a reported OSException passed
     * to onError instead.
     */
    fun onQuerySkuDetailSuccess(
        skuMap: Map<String, ProductDetailCompat>,
        order: GoogleOrder,
        reportScene: String,
        subscriber: Subscriber<in ProductDetailCompat>
    ) {
        for ((key, skuDetail) in skuMap) {
            if (TextUtils.equals(
                    key,
                    order.productId
                )
            ) {
                dataReportClient.reportSuccess(
                    reportScene,
                    "Querying skuDetails succeed",
                    skuDetail.toString(),
                    order.productId
                )
                subscriber.onNext(skuDetail)
                return
            }
        }
        val exception = OSException("Querying skuDetails failed | not find skuDetail with same productId")
        dataReportClient.reportFailure(
            reportScene,
            exception,
            "",
            order.productId
        )
        subscriber.onError(
            exception
        )
    }

    /**
     * Builds the request body with "who" as a nested map, all other fields flat, and "sign"
     * computed over the flat fields. If getAccountInfo4Pay returns null, account and token are
     * null.
     */
    private fun getFirstPaymentParams(
        compat: ProductDetailCompat?,
        order: GoogleOrder
    ): HashMap<String, Any?> {
        val user = AccountUtils.getAccountInfo4Pay()
        val who = hashMapOf(
            "account" to user?.uid,
            "token" to user?.token
        )
        // Without product details, amount falls back to 0L, and goods_title and currency are null.
        val amount = if (compat != null) {
            GoogleOrderUtils.getRealAmount(compat)
        } else {
            0L
        }
        val firstPaymentPlaceHolder = mutableMapOf<String, Any?>(
            "receipt" to order.originJson,
            "txid" to order.googleOrderNo,
            "game" to SdkConfig.getInstance().gameConfig.gameKey,
            "region" to SdkConfig.getInstance().gameConfig.region,
            "uid" to SdkConfig.getInstance().gameConfig.roleId,
            "goods_id" to order.productId,
            "goods_title" to compat?.title,
            "currency" to compat?.priceCurrencyCode,
            "amount" to amount,
            "device" to SdkConfig.getInstance().gameConfig.deviceId,
            "pay_plat" to PayPlat.GooglePlay.displayName,
            "client_type" to SDKInfo.clientType,
            "receipt_sign" to order.signature
        )
        val placeholders = hashMapOf<String, Any?>("who" to who).apply {
            putAll(firstPaymentPlaceHolder)
        }
        // The signature covers the order fields only, not the "who" entry
        placeholders["sign"] = HttpCompleteUtils.generateSign(firstPaymentPlaceHolder)
        return placeholders
    }

    /**
     * Returns an error at once when GoogleOrderUtils.isEnoughToReissue rejects the order.
     * Otherwise it defers the external call until subscription, and subscribeOn makes
     * onFirstPayment run on the Android main thread.
     */
    private fun firstPayment(
        firstPaymentParamMap: HashMap<String, Any?>,
        firstPaymentOrder: GoogleOrder
    ): Observable<FirstPaymentEntity> {
        if (!GoogleOrderUtils.isEnoughToReissue(firstPaymentOrder)) {
            val msg = "Reissuing order failed | parameter not enough"
            val exception = OSException(msg)
            dataReportClient.reportFailure("Reissue", exception)
            return Observable.error(exception)
        }
        return Observable.create<FirstPaymentEntity> { subscriber ->
            firstPaymentSubscriber = subscriber
            externalFirstPayment.onFirstPayment(firstPaymentParamMap, this)
        }
            .subscribeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Neither callback calls onCompleted; the chain in execute maps completion to an empty stream.
     */
    override fun onSuccess(entity: FirstPaymentEntity) {
        firstPaymentSubscriber.onNext(entity)
    }

    override fun onError(t: Throwable) {
        firstPaymentSubscriber.onError(t)
    }

    private fun onFirstPaymentSuccess(
        params: HashMap<String, Any?>,
        paymentEntity: FirstPaymentEntity,
        firstPaymentOrder: GoogleOrder
    ): Observable<Boolean> {
        val googleOrderNo = firstPaymentOrder.googleOrderNo
        // True when the local order has no Google order number, or when that number equals the
        // server's txid. For example, "" and "B" gives true, "A" and "A" gives true, and "A" and
        // "B" gives false.
        val isSameTxID =
            if (TextUtils.isEmpty(googleOrderNo) || TextUtils.equals(
                    paymentEntity.txid,
                    googleOrderNo
                )
            ) {
                true
            } else {
                false
            }
        val isOrderNoNotEmpty = !TextUtils.isEmpty(paymentEntity.orderNo)
        if (isSameTxID && isOrderNoNotEmpty) {
            // Writes the server order number into the caller's GoogleOrder object.
            firstPaymentOrder.orderNo = paymentEntity.orderNo
            dataReportClient.reportSuccess(
                "Reissue",
                "Reissuing order succeed",
                paymentEntity.toString(),
                filterFirstPaymentAmount(params).toString()
            )
            // These keys survive the "amount" removal done by the report above; missing or null
            // values become "".
            val currency = params["currency"]?.toString() ?: ""
            val txid = params["txid"]?.toString() ?: ""
            val productId = params["goods_id"]?.toString() ?: ""
            // Skipped when attributionInternal returns null; currencyAmount is always sent as "0".
            ComboInternal.attributionInternal()?.reportPay(mapOf(
                "currencyAmount" to "0",
                "currencyType" to currency,
                "paymentType" to "Googlepay",
                "transactionId" to txid,
                "productID" to productId
            ))
            return Observable.just(true)
        }

        // When both checks fail, the reason reads "google orderNo weren't same,sdk orderNo were
        // empty". A mismatch emits false, not an error.
        var reason = ""
        if (!isSameTxID) {
            reason += "google orderNo weren't same,"
        }
        if (!isOrderNoNotEmpty) {
            reason += "sdk orderNo were empty"
        }
        dataReportClient.reportFailure(
            "Reissue",
            null,
            "Reissuing order failed | " + reason,
            filterFirstPaymentAmount(params).toString()
        )
        return Observable.just(false)
    }

    /**
     * Removes "amount" in place and returns the same object, so every holder of this map sees the
     * removal; if removal throws, the map is returned as it is.
     */
    private fun filterFirstPaymentAmount(param: HashMap<String, Any?>): HashMap<String, Any?> {
        return try {
            param.remove("amount")
            param
        } catch (e: Throwable) {
            param
        }
    }

    /**
     * Stage one finds the product detail. Stage two builds the parameters and waits for the
     * external answer. After a switch to io, stage three checks the answer or handles the error.
     */
    fun execute(
        order: GoogleOrder,
        agent: GoogleIABAgent
    ): Observable<Boolean> {
        // Later lambdas capture this variable, which stays empty until stage two runs; a failed
        // product query is therefore reported with "{}".
        var firstPaymentParamMap = hashMapOf<String, Any?>()
        return querySkuDetail(order, agent)
            .flatMap { skuDetail ->
                firstPaymentParamMap = getFirstPaymentParams(skuDetail, order)
                // Keeps the same map object in the public field, not a copy.
                this.firstPaymentParams = firstPaymentParamMap
                googleOrder = order
                firstPayment(firstPaymentParamMap, order)
            }
            .observeOn(Schedulers.io())
            .flatMap({ firstPaymentEntity ->
                onFirstPaymentSuccess(
                    firstPaymentParamMap,
                    firstPaymentEntity,
                    order
                )
            }, { error ->
                // A specific risk is handed to the risk flow and reported as handled
                return@flatMap if (error is APIException && error.isSpecificRisk) {
                    // The risk is passed on before reporting, and the error is swallowed.
                    riskFlow.updateRisk(error)
                    dataReportClient.reportFailure(
                        "Reissue",
                        error,
                        "Reissuing order risky | ",
                        filterFirstPaymentAmount(firstPaymentParamMap).toString()
                    )
                    // Emitting true lets the caller treat a specific risk as handled.
                    Observable.just(true)
                } else {
                    dataReportClient.reportFailure(
                        "Reissue",
                        error,
                        "Reissuing order failed | ",
                        filterFirstPaymentAmount(firstPaymentParamMap).toString()
                    )
                    // All other errors, including product-query failures and the parameter check,
                    // reach the subscriber unchanged.
                    Observable.error<Boolean>(error)
                }
            }, { Observable.empty<Boolean>() })
    }
}
