/*
 * Re-attempts finishing in-app Google purchases that were left incomplete. retry asks
 * GoogleIABAgent for owned purchases and reads locally cached GoogleOrder rows, then zips the two
 * results. The merge updates each cached order that a Google order matches by order number, Google
 * order number or purchase token, so that order is not listed twice. Every merged order then gets
 * its own GoogleOrderFinish. One CompositeSubscription per run holds all these subscriptions; when
 * the subscription for the last order in the list completes, endRetry clears it, destroys the
 * finishers, deletes successful orders by product id and clears the pending pay context.
 */
package com.dalvivex.sdk.platform.module.pay.google

import android.text.TextUtils
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.landaRen.support.utils.LogUtils
import com.dalvivex.sdk.platform.common.db.dao.GoogleOrderDao
import com.dalvivex.sdk.platform.common.db.daoImpl.GoogleOrderDaoImpl
import com.dalvivex.sdk.platform.common.http.NoContextSubscriber
import com.dalvivex.sdk.platform.common.utils.BusinessDataReportClient
import com.dalvivex.sdk.platform.common.utils.GoogleOrderUtils
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.constants.Scene
import com.dalvivex.sdk.platform.entity.GoogleOrder
import com.dalvivex.sdk.platform.module.pay.zennorio.ZennoRioPayClient
import com.dalvivex.sdk.platform.module.pay.google.base.GoogleQueryPurchase
import rx.Observable
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription

/**
 * Google订单重新检测结算模块
 * 此逻辑只为检测结算订单
 */
class GoogleOrderRetry private constructor() {
    /**
     * Holds the single GoogleOrderRetry built through the private constructor; callers reach it
     * through INSTANCE.
     */
    object GoogleOrderRetryHolder {
        val holder = GoogleOrderRetry()
    }

    /**
     * Each call starts a fresh run with its own CompositeSubscription, and only INAPP purchases
     * are checked.
     */
    fun retry() {
        finishOrder()
    }

    private fun finishOrder() {
        finishOrder(BillingClient.SkuType.INAPP)
    }

    /**
     * The CompositeSubscription created here is passed through querying and finishing, so endRetry
     * can cancel every subscription from one run at once.
     */
    private fun finishOrder(productType: String) {
        val compositeSubscription = CompositeSubscription()
        val retryAgent = GoogleIABAgent.INSTANCE
        compositeSubscription.add(
            queryOrders(productType, compositeSubscription, retryAgent)
                .observeOn(Schedulers.io())
                .subscribe(object : NoContextSubscriber<List<GoogleOrder>>() {

                    override fun call(orderList: List<GoogleOrder>) {
                        LogUtils.d(" all google merged order list $orderList")
                        finishUncompletedOrder(orderList, compositeSubscription, retryAgent)
                    }
                }))
    }

    private fun queryOrders(
        productType: String,
        compositeSubscription: CompositeSubscription,
        retryAgent: GoogleIABAgent
    ): Observable<List<GoogleOrder>> {
        val getPurchase: Observable<List<Purchase>> =
            fetchGooglePurchasesOffline(productType, compositeSubscription, retryAgent)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())

        // A failed Google query becomes an empty list, so zip still emits and the cached orders
        // alone are retried.
        val safeGetPurchase: Observable<List<Purchase>> =
            getPurchase.onErrorReturn { emptyList() }

        val getOrderList: Observable<List<GoogleOrder>?> =
            loadCachedOrders(productType)
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())


        // zip waits for one purchase list and one cached list, converts the purchases to
        // GoogleOrder and merges the two into the list that gets finished.
        return Observable.zip<List<Purchase>, List<GoogleOrder>?, List<GoogleOrder>>(
            safeGetPurchase,
            getOrderList
        ) { purchases, orderList ->
            LogUtils.d("google cached order list $orderList");
            LogUtils.d("purchaseList: $purchases")
            val googleOrderList: List<GoogleOrder> = transformPurchase(purchases)
            LogUtils.d("google transform purchase list $googleOrderList")
            //合并计算
            mergeAllGoogleOrder(
                googleOrderList,
                orderList
            )
        }
    }

    private fun loadCachedOrders(productType: String): Observable<List<GoogleOrder>?> {
        // 读取全部缓存数据
        val googleOrderDao: GoogleOrderDao = GoogleOrderDaoImpl()
        // For INAPP, cached rows under product type codes "1" and "0" are read in parallel on new
        // threads and concatenated, with "1" first; any other type reads code "2". Each read falls
        // back to an empty list on error, and a null list from the dao is skipped.
        if (TextUtils.equals(BillingClient.SkuType.INAPP, productType)) {
            val result1: Observable<List<GoogleOrder>?> =
                Observable.create<List<GoogleOrder>?> { subscriber ->
                    subscriber.onNext(
                        googleOrderDao.getAllOrderByProductType("1")
                    )
                }.subscribeOn(Schedulers.newThread()).onErrorReturn { emptyList() }

            val result2: Observable<List<GoogleOrder>?> =
                Observable.create<List<GoogleOrder>?> { subscriber ->
                    subscriber.onNext(
                        googleOrderDao.getAllOrderByProductType("0")
                    )
                }.subscribeOn(Schedulers.newThread()).onErrorReturn { emptyList() }

            return Observable.zip<List<GoogleOrder>?, List<GoogleOrder>?, List<GoogleOrder>?>(
                result1, result2
            ) { list1: List<GoogleOrder>?, list2: List<GoogleOrder>? ->
                val list: MutableList<GoogleOrder> =
                    ArrayList()
                if (list1 != null) {
                    list.addAll(list1)
                }
                if (list2 != null) {
                    list.addAll(list2)
                }
                list
            }
        } else {
            return Observable.create<List<GoogleOrder>?> { subscriber ->
                subscriber.onNext(
                    googleOrderDao.getAllOrderByProductType("2")
                )
            }.subscribeOn(Schedulers.io()).onErrorReturn { emptyList() }
        }
    }

    private fun fetchGooglePurchasesOffline(
        productType: String,
        compositeSubscription: CompositeSubscription,
        retryAgent: GoogleIABAgent
    ): Observable<List<Purchase>> {
        // Turns the callback-style query into an Observable. The subscription to getPurchases is
        // added to the shared CompositeSubscription before the agent is asked to run the query.
        // Its result or error is forwarded to the outer subscriber.
        return Observable.create<List<Purchase>> { subscriber ->
            // 取Google
            val googleQueryPurchase = GoogleQueryPurchase(productType)
            compositeSubscription.add(googleQueryPurchase.getPurchases()
                .subscribeOn(Schedulers.io())
                .subscribe(object : NoContextSubscriber<List<Purchase>?>() {

                    override fun call(purchases: List<Purchase>?) {
                        subscriber.onNext(purchases)
                    }

                    override fun handleOnError(throwable: Throwable?) {
                        subscriber.onError(throwable)
                    }
                }))
            retryAgent.queryPurchasesOffline(googleQueryPurchase)
        }
    }

    private fun mergeAllGoogleOrder(
        googleOrderList: List<GoogleOrder>,
        orderList: List<GoogleOrder>?
    ): List<GoogleOrder> {
        // Starts from the Google-side orders and appends only the cached orders that no Google
        // order matched. Example: Google orders A (no orderNo, token t) and B (orderNo n2), cached
        // X (token t) and Y (orderNo n9). A matches X by token, so X is updated from A and
        // recorded; B matches nothing. The result is [A, B, Y].
        var result: List<GoogleOrder> = googleOrderList
        val origins: MutableList<GoogleOrder> = ArrayList()
        for (googleOrder in googleOrderList) {
            val empty = TextUtils.isEmpty(googleOrder.orderNo)
            if (orderList != null) {
                for (origin in orderList) {
                    // && binds tighter than ||, so a match needs one of three things: the same
                    // non-empty orderNo, the same non-empty googleOrderNo, or the same non-empty
                    // purchaseToken. The break means only the first matching cached order is used.
                    if (!empty && TextUtils.equals(origin.orderNo, googleOrder.orderNo) // 页游订单号一致
                        || !TextUtils.isEmpty(googleOrder.googleOrderNo) // Google订单号一致
                        && TextUtils.equals(origin.googleOrderNo, googleOrder.googleOrderNo)
                        || !TextUtils.isEmpty(googleOrder.purchaseToken) // Token一致
                        && TextUtils.equals(origin.purchaseToken, googleOrder.purchaseToken)
                    ) {
                        updateOrder(googleOrder, origin)

                        // origins保存的是更新的origin的
                        origins.add(origin)
                        break
                    }
                }
            }
        }
        if (orderList !== null) {
            val needToCollect: MutableCollection<GoogleOrder> = ArrayList()
            for (origin in orderList) {
                // contains relies on GoogleOrder equality to skip cached orders already matched by
                // a Google order.
                if (!origins.contains(origin)) {
                    needToCollect.add(origin)
                }
            }
            result = result + needToCollect
        }
        return result
    }

    private fun transformPurchase(purchaseList: List<Purchase>): List<GoogleOrder> {
        val googleOrderList: MutableList<GoogleOrder> = ArrayList()
        for (purchase in purchaseList) {
            // Each Purchase becomes one GoogleOrder through GoogleOrderUtils.input, and the input
            // order is kept.
            val googleOrder: GoogleOrder = GoogleOrderUtils.input(purchase)
            googleOrderList.add(googleOrder)
        }
        return googleOrderList
    }

    /**
     * Passes the Google-side order as source and the cached order as target to
     * GoogleOrderUtils.acquire.
     */
    private fun updateOrder(source: GoogleOrder, target: GoogleOrder) {
        GoogleOrderUtils.acquire(source, target)
    }

    private fun finishUncompletedOrder(resultList: List<GoogleOrder>,
                                       compositeSubscription: CompositeSubscription,
                                       agent: GoogleIABAgent) {
        val finishList =  mutableListOf<GoogleOrderFinish>()
        val succeedOrderIdList: MutableList<String?> = ArrayList()
        for (index in resultList.indices) {
            val googleOrder = resultList[index]
            // Each order gets its own report client tagged with its ids and the game config. A
            // start event is sent before finishing is attempted.
            val reportClient = BusinessDataReportClient().apply {
                setData(
                        "productId" to (googleOrder.productId ?: ""),
                        "productType" to (googleOrder.productType ?: ""),
                        "luckyCatId" to (googleOrder.orderNo ?: ""),
                        "txid" to (googleOrder.googleOrderNo ?: ""),
                        "scene" to  "PayRetryStart",
                        "region" to SdkConfig.getInstance().gameConfig.region,
                        "uid" to SdkConfig.getInstance().gameConfig.roleId,
                        "game" to SdkConfig.getInstance().gameConfig.gameKey,
                )
                reportStarting("PayRetryStart", "pay retry start")
            }

            val finish = GoogleOrderFinish(reportClient, Scene.PayRetry)
            // Every finisher is kept so endRetry can destroy all of them once the run ends.
            finishList.add(finish)
            val obs1 = finish.selectFinish(agent, googleOrder, true)
            val obs2 = obs1.observeOn(Schedulers.io())
            compositeSubscription.add(obs2
                .subscribe(object : NoContextSubscriber<Boolean>() {
                    override fun handleOnError(throwable: Throwable) {
                        reportClient.reportFailure("PayRetryEnd", throwable, "Retrying order failed",
                            "${googleOrder}")
                    }

                    override fun call(success: Boolean) {
                        LogUtils.w(googleOrder.toString() + " finish " + success)

                        if (success) {
                            reportClient.reportSuccess("PayRetryEnd", "Retrying order succeed",  "${success}",
                                "$googleOrder")
                            // The product id, not the order number, is recorded, because endRetry
                            // deletes cached rows by this id.
                            succeedOrderIdList.add(googleOrder.productId)
                        } else {
                            reportClient.reportFailure("PayRetryEnd", null, "Retrying order failed",
                                "${googleOrder}")
                        }
                    }

                    // endRetry is called on every completion but acts only for the last index of
                    // resultList. With an empty resultList no subscription is made, so endRetry
                    // never runs.
                    override fun onCompleted() {
                        super.onCompleted()
                        endRetry(
                            index,
                            resultList,
                            finishList,
                            compositeSubscription,
                            succeedOrderIdList
                        )
                    }
                }))
        }
    }

    private fun endRetry(
        index: Int, orderList: List<GoogleOrder>, finishList: List<GoogleOrderFinish>, compositeSubscription: CompositeSubscription,
        orderIdList: List<String?>
    ) {
        val dao: GoogleOrderDao = GoogleOrderDaoImpl()
        // Example: with three orders, completions for indices 0 and 1 do nothing and index 2
        // triggers cleanup. clear unsubscribes everything still in the run's CompositeSubscription
        // before the finishers are destroyed and the successful rows are deleted.
        if (index == orderList.size - 1) {
            compositeSubscription.clear()
            for (orderFinish in finishList) {
                orderFinish.destroy()
            }

            for (productId in orderIdList) {
                dao.deleteOrderByProductId(productId)
            }
            ZennoRioPayClient.clearPendingContext()
        }
    }

    companion object {
        val INSTANCE: GoogleOrderRetry = GoogleOrderRetryHolder.holder
    }
}
