/*
 * Finishes a Google Play purchase on the server and with Google. The order is first verified with
 * the backend; if verification yields false, a reissue ("first payment") request is built from the
 * product details, and only a true result from either step leads to acknowledging the purchase
 * through the agent. Each step returns an RxJava Observable<Boolean> chained with flatMap and
 * reports its start, success or failure to the data report client. A risk-flagged APIException
 * from verify or reissue is stored in riskException and turned into true, so the purchase is still
 * consumed, after which the acknowledge step fails with that stored exception.
 */
package com.dalvivex.sdk.platform.module.pay.google

import android.text.TextUtils

import com.landaRen.support.http.APIException
import com.landaRen.support.http.SafeSubscriber
import com.landaRen.support.utils.LogUtils
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.support.ToastUtils
import com.dalvivex.sdk.platform.common.OSException
import com.dalvivex.sdk.platform.common.db.dao.GoogleOrderDao
import com.dalvivex.sdk.platform.common.db.daoImpl.GoogleOrderDaoImpl
import com.dalvivex.sdk.platform.common.http.AccountService
import com.dalvivex.sdk.platform.common.http.NoContextSubscriber
import com.dalvivex.sdk.platform.common.http.OverSeaProgressSubscriber
import com.dalvivex.sdk.platform.common.utils.AccountUtils
import com.dalvivex.sdk.platform.common.utils.BusinessDataReportClient
import com.dalvivex.sdk.platform.common.utils.GoogleOrderUtils
import com.dalvivex.sdk.platform.common.utils.HttpCompleteUtils
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.constants.PayPlat
import com.dalvivex.sdk.platform.constants.Scene
import com.dalvivex.sdk.platform.entity.FirstPaymentEntity
import com.dalvivex.sdk.platform.entity.GoogleOrder
import com.dalvivex.sdk.platform.entity.PayVerifyEntity
import com.dalvivex.sdk.platform.module.pay.PayToastUtils
import com.dalvivex.sdk.platform.module.pay.zennorio.ZennoRioPayClient
import com.dalvivex.sdk.platform.module.pay.google.base.GoogleAcknowledge
import com.dalvivex.sdk.platform.module.pay.google.base.GoogleQueryProductDetail
import com.dalvivex.sdk.platform.module.pay.google.compat.ProductDetailCompat

import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription

import rx.Observable

/**
 * isCloudExtShop and productId only gate the pay-failed toast in the verify subscriber;
 * riskException is mutable state shared by verify, reissue and acknowledge.
 */
internal class GoogleOrderFinish(
        private val dataReportClient: BusinessDataReportClient,
        private val sceneContext: Scene,
        private var riskException: APIException? = null,
        private val isCloudExtShop: Boolean = false,
        private val productId: String? = null,
) {
    /**
     * Holds only the acknowledge subscriptions, which destroy() cancels.
     */
    private val compositeSubscription = CompositeSubscription()
    private val googleDao: GoogleOrderDao = GoogleOrderDaoImpl()

    /**
     * Public entry point; the chained Observable does nothing until it is subscribed.
     */
    fun selectFinish(agent: GoogleIABAgent, order: GoogleOrder, refreshToken: Boolean): Observable<Boolean> {
        return serialFinish(agent, order, refreshToken)
    }

    /**
     * Verify false means reissue; reissue false means false without acknowledging. A verify error
     * skips reissue and propagates. Example: verify true goes straight to acknowledge; verify
     * false then reissue true also reaches acknowledge.
     */
    private fun serialFinish(agent: GoogleIABAgent, order: GoogleOrder, refreshToken: Boolean): Observable<Boolean> {
        return verify(order, refreshToken)
            .flatMap { verified -> if (!verified) reissue(order, agent) else Observable.just(verified) }
            .flatMap { resissued -> if (resissued) acknowledge(agent, order) else Observable.just(resissued) }
    }

    /**
     * params is a captured var so the error branch can report it; if the product query fails
     * first, it is still the empty map.
     */
    private fun reissue(order: GoogleOrder, agent: GoogleIABAgent): Observable<Boolean> {
        var params: HashMap<String, Any?> = HashMap()
        return querySkuDetail(order, agent)
            .flatMap { skuDetail ->
                params = getFirstPaymentParams(skuDetail, order)
                // Reached only with product details, so the reissue parameters use the real title,
                // currency and amount.
                firstPayment(params, order)
            }
            .subscribeOn(Schedulers.io())
            .flatMap(
                { onFirstPaymentSuccess(params, it, order) },
                { throwable ->
                    if (throwable is APIException && throwable.isSpecificRisk()) {
                        // A risk error is not a failure here: it is stored and true is emitted, so
                        // acknowledge still consumes the purchase and then reports this exception.
                        riskException = throwable
                        // filterFirstPaymentAmount removes "amount" from params itself, so the
                        // reported text never carries the amount.
                        dataReportClient.reportFailure("Reissue", throwable, "Reissuing order risky | ", filterFirstPaymentAmount(params).toString())
                        Observable.just(true)
                    } else {
                        dataReportClient.reportFailure("Reissue", throwable, "Reissuing order failed | ", filterFirstPaymentAmount(params).toString())
                        Observable.error(throwable)
                    }
                },
                null
            )
    }

    private fun querySkuDetail(order: GoogleOrder, agent: GoogleIABAgent): Observable<ProductDetailCompat> {
        return Observable.create { subscriber ->
            val query = GoogleQueryProductDetail(order.productId, order.productType)
            // Both the error and success paths are reported under "PayRetryQuerySkuDetails",
            // whatever the scene is.
            val querySubscriber = object : NoContextSubscriber<Map<String, ProductDetailCompat>>() {
                override fun handleOnError(e: Throwable) {
                    dataReportClient.reportFailure("PayRetryQuerySkuDetails", e, "", order.productId)
                    subscriber.onError(e)
                }

                override fun call(t: Map<String, ProductDetailCompat>) {
                    onQuerySkuDetailSuccess(t, order, "PayRetryQuerySkuDetails", subscriber)
                }
            }
            // The subscriber is attached to the query's result stream before the agent is asked to
            // run the query, so the result cannot arrive unobserved.
            query.getSkuWithSkuDetails().subscribeOn(Schedulers.io()).subscribe(querySubscriber)
            dataReportClient.reportStarting("PayRetryQuerySkuDetails", "Querying skuDetails start")
            agent.queryProductDetails(query)
        }
    }

    /**
     * 补发结果处理：Google 订单号一致且 SDK 订单号不为空时视为补发成功
     */
    private fun onFirstPaymentSuccess(map: HashMap<String, Any?>, entity: FirstPaymentEntity, order: GoogleOrder): Observable<Boolean> {
        // An order without a Google order number is accepted on any txid. Example: googleOrderNo
        // "A" with entity.txid "A" matches; googleOrderNo "A" with txid "B" fails; googleOrderNo
        // null passes.
        val orderNoSame = TextUtils.isEmpty(order.googleOrderNo) || TextUtils.equals(entity.txid, order.googleOrderNo)
        val orderNoExist = !TextUtils.isEmpty(entity.orderNo)
        var errorDesc = ""

        return if (orderNoSame && orderNoExist) {
            // The SDK order number returned by the server is written back onto the caller's order
            // object.
            order.orderNo = entity.orderNo
            // filterFirstPaymentAmount removes "amount" from map here; the reads below only need
            // currency, txid and goods_id, which it leaves in place.
            dataReportClient.reportSuccess(
                "Reissue",
                "Reissuing order succeed",
                entity.toString(),
                filterFirstPaymentAmount(map).toString()
            )
            val currencyType = map["currency"]?.toString() ?: ""
            val transactionId = map["txid"]?.toString() ?: ""
            // This local productId comes from the request's goods_id and shadows the constructor
            // property of the same name.
            val productId = map["goods_id"]?.toString() ?: ""
            // Sent only when attributionInternal() is non-null, and always with "0" as
            // currencyAmount.
            ComboInternal.attributionInternal()?.reportPay(
                mapOf(
                    "currencyAmount" to "0",
                    "currencyType" to currencyType,
                    "paymentType" to "Googlepay",
                    "transactionId" to transactionId,
                    "productID" to productId,
                )
            )
            Observable.just(true)
        } else {
            // Both reasons can be appended, giving "google orderNo weren't same,sdk orderNo were
            // empty".
            if (!orderNoSame) errorDesc += "google orderNo weren't same,"
            if (!orderNoExist) errorDesc += "sdk orderNo were empty"
            dataReportClient.reportFailure(
                "Reissue",
                null,
                "Reissuing order failed | " + errorDesc,
                filterFirstPaymentAmount(map).toString()
            )
            // false makes serialFinish skip acknowledge and finish with false.
            Observable.just(false)
        }
    }

    private fun acknowledge(agent: GoogleIABAgent, order: GoogleOrder): Observable<Boolean> {
        return Observable.create { subscriber ->
            LogUtils.d("acknowledge start")
            // The operation name depends on whether this runs inside a live payment or a retry.
            val reportOperation = if (sceneContext == Scene.Pay) "PayConsume" else "PayRetryConsume"
            dataReportClient.reportStarting(reportOperation, "acknowledge start")
            if (GoogleOrderUtils.isEnoughToAck(order)) {
                callAck(order, reportOperation, subscriber, agent)
            } else {
                val error = OSException(OSTools.getString("consume fail"))
                dataReportClient.reportFailure(reportOperation, error, "Consuming order failed | parameter not enough")
                // A missing purchase field ends the chain with an error instead of calling Google.
                subscriber.onError(error)
            }
        }
    }


    private fun callAck(order: GoogleOrder, reportOperation: String, subscriber: Subscriber<in Boolean>, agent: GoogleIABAgent) {
        // The acknowledge object carries product type and purchase token; the agent runs it, and
        // its response stream reports the outcome.
        val acknowledge = GoogleAcknowledge(order.productType, order.purchaseToken)
        val ackSubscriber = object : NoContextSubscriber<String>() {
            override fun handleOnError(e: Throwable) {
                // An OSException with code 8 is reported as "already consumed" and treated like a
                // successful consume unless a risk was recorded earlier.
                if (e is OSException && e.code == 8) {
                    if (riskException == null) {
                        dataReportClient.reportSuccess(reportOperation, "Consuming order succeed | already consumed", "", order.purchaseToken)
                        subscriber.onNext(true)
                    } else {
                        dataReportClient.reportFailure(reportOperation, riskException, "already consumed | has risk", order.purchaseToken)
                        // The purchase has already been consumed, but the caller receives the
                        // stored risk error instead of true.
                        subscriber.onError(riskException)
                    }
                } else {
                    dataReportClient.reportFailure(reportOperation, e, "", order.purchaseToken)
                    subscriber.onError(e)
                }
            }

            override fun call(t: String?) {
                // A successful consume still fails the chain if verify or reissue recorded a risk.
                if (riskException == null) {
                    dataReportClient.reportSuccess(reportOperation, "Consuming order succeed", t, order.purchaseToken)
                    subscriber.onNext(true)
                } else {
                    dataReportClient.reportFailure(reportOperation, riskException, "Consuming order has risk", order.purchaseToken)
                    subscriber.onError(riskException)
                }
            }
        };
        // Subscribing before agent.ackConsume ensures the response is observed; callbacks run on
        // the io scheduler.
        val ackSubscribe = acknowledge.getAckConsumeResponse().observeOn(Schedulers.io()).subscribe(ackSubscriber)
        // Once destroy() has unsubscribed the composite, RxJava unsubscribes any later additions
        // at once, so destroy() must be the last call.
        compositeSubscription.add(ackSubscribe)
        agent.ackConsume(acknowledge)
    }

    private fun verify(order: GoogleOrder, refreshToken: Boolean): Observable<Boolean> {
        LogUtils.d("verify start")
        // Same scene-based naming as acknowledge, so the verify and consume reports pair up.
        val reportOperation = if (sceneContext == Scene.Pay) "PayVerify" else "PayRetryVerify"
        dataReportClient.reportStarting(reportOperation, "verify start")
        // A ZennoRio order or one missing fields emits false, which sends the chain to reissue
        // instead of failing.
        return if (GoogleOrderUtils.isEnoughToVerify(order) && !GoogleOrderUtils.isZennoRioOrder(order)) {
            // The parameters are built when verify() is called, not when the Observable is
            // subscribed.
            val params = getVerifyParams(order)

            Observable.create<Boolean> { subscriber ->
                val verifySubscriber = getVerifySubscriber(refreshToken, params, order, reportOperation, subscriber)
                // toMap() copies the parameters, so the request body is built from a snapshot.
                AccountService.payVerify(SdkConfig.getInstance().lang, HttpCompleteUtils.generateRequestBody(params.toMap())).subscribe(verifySubscriber)
            }.subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread())
        } else {
            dataReportClient.reportFailure(reportOperation, null, "Verifying failed | parameter not enough")
            Observable.just(false)
        }
    }

    private fun onVerifySuccess(jsonParams: String, data: PayVerifyEntity, google: GoogleOrder, reportOperation: String, subscriber: Subscriber<in Boolean>) {
        // Exactly one txid must come back and equal the order's Google number. Example: ["A"] with
        // googleOrderNo "A" passes; ["A","A"] or ["B"] fails.
        if (data.txids.size == 1 && TextUtils.equals(data.txids[0], google.googleOrderNo)) {
            dataReportClient.reportSuccess(reportOperation, "Verifying succeed", data.toString(), jsonParams)
            subscriber.onNext(true)
            subscriber.onCompleted()
        } else {
            val error = OSException("Verifying failed | txid error")
            dataReportClient.reportFailure(reportOperation, error, "", jsonParams)
            subscriber.onError(error)
        }
    }

    /**
     * Every error ends in onError, so verify errors never fall through to reissue.
     */
    private fun onVerifyFailure(e: Throwable, google: GoogleOrder, jsonParams: String, reportOperation: String, subscriber: Subscriber<in Boolean>, verifySubscriber: SafeSubscriber<PayVerifyEntity>) {
        if (e is APIException) {
            //用户取消订单
            if (e.isPurchaseCancel()) {
                // A cancelled purchase also drops its locally stored order record.
                googleDao.deleteOrderByGoodleOrderId(google.googleOrderNo)
            }
            // 若传入的 token 参数错误，请立即执行该方法
            if (e.isTokenInvalidWhenPay() && verifySubscriber is OverSeaProgressSubscriber) {
                verifySubscriber.interruptOnError(true)
            }
        }
        dataReportClient.reportFailure(reportOperation, e, "Verifying failed | ", jsonParams)
        subscriber.onError(e)
    }

    /**
     * Emits true, not an error, so serialFinish moves on to acknowledge, which later fails with
     * the stored risk.
     */
    private fun onVerifyRisky(riskTemp: APIException, google: GoogleOrder, jsonParams: String, reportOperation: String, subscriber: Subscriber<in Boolean>, verifySubscriber: SafeSubscriber<PayVerifyEntity>) {
        riskException = riskTemp
        if (verifySubscriber is OverSeaProgressSubscriber) {
            verifySubscriber.interruptOnError(true)
        }
        dataReportClient.reportFailure(reportOperation, riskTemp, "Verifying risky | ", jsonParams)
        subscriber.onNext(true)
        subscriber.onCompleted()
    }

    /**
     * The signature covers every field above, so it must be generated before the account fields
     * are added.
     */
    private fun getVerifyParams(order: GoogleOrder): HashMap<String, Any?> {
        val map = hashMapOf<String, Any?>(
            "txid" to if (order.googleOrderNo == null) arrayOf<String>() else arrayOf(order.googleOrderNo),
            "order_no" to arrayOf(order.orderNo),
            "receipt" to order.originJson,
            "game" to SdkConfig.getInstance().gameConfig.gameKey,
            "client_type" to SDKInfo.clientType,
            "device" to SdkConfig.getInstance().gameConfig.deviceId,
            "receipt_sign" to order.signature,
        )
        // account_id and game_token are added after signing, so they are outside the signature.
        map["sign"] = HttpCompleteUtils.generateSign(map)
        val account = AccountUtils.getAccountInfo4Pay()
        // With no account info, both account fields are null.
        map["account_id"] = account?.uid?.toLong()
        map["game_token"] = account?.token
        return map
    }

    private fun firstPayment(map: HashMap<String, Any?>, order: GoogleOrder): Observable<FirstPaymentEntity> {
        // Reissue gets the same ZennoRio exclusion as verify, so such orders fail here with
        // "parameter not enough".
        return if (GoogleOrderUtils.isEnoughToReissue(order) && !GoogleOrderUtils.isZennoRioOrder(order)) {
            AccountService.firstPayment(SdkConfig.getInstance().lang, HttpCompleteUtils.generateRequestBody(map.toMap()))
        } else {
            val error = OSException("Reissuing order failed | parameter not enough")
            dataReportClient.reportFailure("Reissue", error)
            Observable.error(error)
        }
    }

    private fun getFirstPaymentParams(compat: ProductDetailCompat?, order: GoogleOrder): HashMap<String, Any?> {
        val account = AccountUtils.getAccountInfo4Pay()
        val who = hashMapOf(
            "account" to account?.uid,
            "token" to account?.token,
        )

        // Without product details, the amount falls back to 0.
        val realAmount = if (compat == null) 0L else GoogleOrderUtils.getRealAmount(compat)
        // When ZennoRioPayClient has a pending context, its region and role id replace the game
        // config values.
        val cloudRegion = if (ZennoRioPayClient.hasPendingContext()) ZennoRioPayClient.pendingCloudRegion else SdkConfig.getInstance().gameConfig.region
        val cloudRoleId = if (ZennoRioPayClient.hasPendingContext()) ZennoRioPayClient.pendingCloudRoleId else SdkConfig.getInstance().gameConfig.roleId
        val paramsMap = mapOf(
            "receipt" to order.originJson,
            "txid" to order.googleOrderNo,
            "game" to SdkConfig.getInstance().gameConfig.gameKey,
            //是否为云游戏独立充值场景
            "region" to cloudRegion,
            "uid" to cloudRoleId,
            "goods_id" to order.productId,
            "goods_title" to compat?.title,
            "currency" to compat?.priceCurrencyCode,
            "amount" to realAmount,
            "device" to SdkConfig.getInstance().gameConfig.deviceId,
            "pay_plat" to PayPlat.GooglePlay.displayName,
            "client_type" to SDKInfo.clientType,
            "receipt_sign" to order.signature,
        )

        // "who" goes into the body but is not passed to generateSign, which signs only paramsMap.
        val map = hashMapOf<String, Any?>("who" to who)
        map.putAll(paramsMap)
        map["sign"] = HttpCompleteUtils.generateSign(paramsMap)

        return map
    }

    private fun getVerifySubscriber(refreshToken: Boolean, params: HashMap<String, Any?>, order: GoogleOrder, reportOperation: String, subscriber: Subscriber<in Boolean>): SafeSubscriber<PayVerifyEntity> {
        // refreshToken false uses the progress subscriber with toasts; true uses the silent-login
        // subscriber with no context.
        return if (!refreshToken) {
            object : OverSeaProgressSubscriber<PayVerifyEntity>() {
                override fun showToast(errorMsg: String?) {
                    // The toast shows only when PayToastUtils allows it for this shop type and
                    // product.
                    if (PayToastUtils.shouldShowPayFailedToast(isCloudExtShop, productId)) {
                        ToastUtils.show(errorMsg)
                    }
                }
                override fun call(data: PayVerifyEntity) {
                    onVerifySuccess(paramsText(params), data, order, reportOperation, subscriber)
                }

                override fun onError(e: Throwable) {
                    if (e is APIException && e.isSpecificRisk()) {
                        onVerifyRisky(e, order, paramsText(params), reportOperation, subscriber, this)
                    } else {
                        onVerifyFailure(e, order, paramsText(params), reportOperation, subscriber, this)
                    }
                    // Our handling runs before the base class's error handling, so
                    // interruptOnError is already set when super.onError sees the error.
                    super.onError(e)
                }
            }
        } else {
            // 静默登录
            object : NoContextSubscriber<PayVerifyEntity>() {
                override fun call(data: PayVerifyEntity) {
                    onVerifySuccess(paramsText(params), data, order, reportOperation, subscriber)
                }

                override fun onError(e: Throwable) {
                    // Here the base error handling runs first; the interrupt step is then skipped,
                    // since this is not an OverSeaProgressSubscriber.
                    super.onError(e)
                    if (e is APIException && e.isSpecificRisk()) {
                        onVerifyRisky(e, order, paramsText(params), reportOperation, subscriber, this)
                    } else {
                        onVerifyFailure(e, order, paramsText(params), reportOperation, subscriber, this)
                    }
                }
            }
        }
    }

    fun onQuerySkuDetailSuccess(map: Map<String, ProductDetailCompat>, order: GoogleOrder, reportOperation: String, subscriber: Subscriber<in ProductDetailCompat>) {
        // The map key must equal the order's productId; other entries are ignored.
        for ((key, value) in map) {
            if (TextUtils.equals(key, order.productId)) {
                dataReportClient.reportSuccess(reportOperation, "Querying skuDetails succeed", value.toString(), order.productId)
                // Emits the first match and returns, so the error below is reached only when
                // nothing matches.
                subscriber.onNext(value)
                return
            }
        }
        val error = OSException("Querying skuDetails failed | not find skuDetail with same productId")
        dataReportClient.reportFailure(reportOperation, error, "", order.productId)
        subscriber.onError(error)
    }

    private fun paramsText(params: Map<String, Any?>): String =
        params.mapValues { (_, v) -> if (v is Array<*>) v.contentToString() else v }.toString()

    private fun filterFirstPaymentAmount(map: HashMap<String, Any?>): HashMap<String, Any?> {
        try {
            // The amount is removed from the caller's map itself, and the same map is returned.
            map.remove("amount")
        } catch (throwable: Throwable) {
        }
        return map
    }

    fun destroy() {
        // Cancels pending acknowledge subscriptions only; a verify or reissue request already
        // started is not tracked here.
        compositeSubscription.unsubscribe()
    }
}
