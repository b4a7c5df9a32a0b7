/*
 * Runs a retry pass that starts a finish flow for each Google Play order found in the purchases
 * Google Play reports or in the local order database. The public finishOrder creates one
 * CompositeSubscription for the pass. queryOrders zips the Google purchase query with the
 * cached-order load, turns purchases into GoogleOrder objects and merges the two lists.
 * finishUncompletedOrder then starts an OrderFinish flow per merged order. Each completed flow is
 * recorded, and endRetry tears the pass down once every order is recorded. Every method first
 * checks m__m and, when isRedirect is true for that method's index, passes its arguments to
 * invocationDispatch and skips its own body.
 */
package com.dalvivex.sdk.platform.module.pay.googleV2.core.main.retry

import android.text.TextUtils
import com.android.billingclient.api.Purchase
import com.landaRen.support.utils.LogUtils
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.common.db.dao.GoogleOrderDao
import com.dalvivex.sdk.platform.common.db.daoImpl.GoogleOrderDaoImpl
import com.dalvivex.sdk.platform.common.http.NoContextSubscriber
import com.dalvivex.sdk.platform.common.utils.BusinessDataReportClient
import com.dalvivex.sdk.platform.common.utils.GoogleOrderUtils
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.constants.Scene
import com.dalvivex.sdk.platform.entity.GoogleOrder
import com.dalvivex.sdk.platform.module.pay.google.GoogleIABAgent
import com.dalvivex.sdk.platform.module.pay.google.base.GoogleQueryPurchase
import com.dalvivex.sdk.platform.module.pay.googleV2.AbstractExtendPayClient
import com.dalvivex.sdk.platform.module.pay.googleV2.core.main.finish.OrderFinish
import rx.Observable
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription
import java.util.Collections

import Shared.EmptyArgs

/**
 * finish order
 * from cache and google order list [Purchase]
 *
 */
internal class OrderRetryAdapter {
    /**
     * m__m is a shared static field. While it is null, every method and every Observable.create
     * lambda below runs its own body.
     */
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    private fun endRetry(
        endedOrders: Set<Int>,
        allFinishOrder: List<GoogleOrder>,
        orderFinishes: List<OrderFinish>,
        compositeSubscription: CompositeSubscription,
        finishedOrderProduct: List<String>,
    ) {
        // A redirected call returns before the dao is created, so none of the cleanup below runs
        // for it.
        m__m?.let { runtime ->
            if (runtime.isRedirect(6)) {
                runtime.invocationDispatch(
                    6, this, arrayOf(
                        endedOrders,
                        allFinishOrder,
                        orderFinishes,
                        compositeSubscription,
                        finishedOrderProduct,
                    )
                )
                return
            }
        }
        val dao: GoogleOrderDao = GoogleOrderDaoImpl()
        // Cleanup runs once the flow of every order in allFinishOrder has ended, whichever ends
        // last. With an empty list this method is never called, so nothing is cleared or deleted.
        if (endedOrders.size == allFinishOrder.size) {
            // clear() unsubscribes everything added to this composite: the query subscription from
            // finishOrder, the purchase listener and each order's flow. The composite itself stays
            // usable.
            compositeSubscription.clear()
            for (orderFinish in orderFinishes) {
                orderFinish.destroy()
            }
            // Only products whose flow reported true are listed here. Orders that reported false
            // or failed keep their database rows, where loadCachedOrders can read them on a later
            // pass.
            for (doneOrderProduct in finishedOrderProduct) {
                dao.deleteOrderByProductId(doneOrderProduct)
            }
        }
    }

    /**
     * fetch from purchaseList async request
     */
    private fun fetchGooglePurchasesOffline(
        productType: String,
        compositeSubscription: CompositeSubscription,
        retryAgent: GoogleIABAgent,
    ): Observable<List<Purchase>> {
        m__m?.let { runtime ->
            if (runtime.isRedirect(7)) {
                return runtime.invocationDispatch(
                    7, this, arrayOf(
                        productType,
                        compositeSubscription,
                        retryAgent,
                    )
                ) as Observable<List<Purchase>>
            }
        }
        // The emitter forwards only the inner stream's onNext and onError. queryOrders zips this
        // Observable, and zip needs just one emitted list from each side.
        return Observable.create<List<Purchase>> { subscriber ->
            m__m?.let { runtime ->
                if (runtime.isRedirect(19)) {
                    // Inside the lambda the redirect passes null as the receiver and adds the
                    // subscriber to the arguments, so the dispatched code can emit.
                    runtime.invocationDispatch(
                        19,
                        null,
                        arrayOf(
                            productType,
                            compositeSubscription,
                            retryAgent,
                            subscriber
                        )
                    )
                    return@create
                }
            }
            val purchases = GoogleQueryPurchase(productType)
            // The listener on getPurchases is subscribed before queryPurchasesOffline starts the
            // query, and it sits in the shared composite, so endRetry's clear also removes it.
            compositeSubscription.add(
                purchases.getPurchases().subscribeOn(Schedulers.io())
                    .subscribe(
                        object : NoContextSubscriber<List<Purchase>>() {
                            override fun call(t: List<Purchase>?) {
                                subscriber.onNext(t)
                            }

                            // Errors go to the outer subscriber; queryOrders turns them into an
                            // empty purchase list.
                            override fun handleOnError(e: Throwable) {
                                subscriber.onError(e)
                            }
                        }
                    )
            )
            //async call
            retryAgent.queryPurchasesOffline(purchases)
        }
    }

    /**
     * Starts one finish flow per merged order, and all flows run concurrently inside
     * compositeSubscription. Each result is reported and passed to the silentPayCallback of the
     * "zennoRio" or "defaultGame" builder.
     */
    private fun finishUncompletedOrder(
        allGoogleOrderList: List<GoogleOrder>,
        compositeSubscription: CompositeSubscription,
        retryAgent: GoogleIABAgent,
    ) {
        m__m?.let { runtime ->
            if (runtime.isRedirect(5)) {
                runtime.invocationDispatch(
                    5, this, arrayOf(
                        allGoogleOrderList,
                        compositeSubscription,
                        retryAgent,
                    )
                )
                return
            }
        }
        // Holds the product ids of orders whose flow returned true. The subscriber callbacks fill
        // it, and endRetry reads it.
        val finishedOrderProduct: MutableList<String> = ArrayList()
        // final completed uncompleted order list
        val orderFinishes: MutableList<OrderFinish> = ArrayList()
        // the orders whose finish flow has ended
        val endedOrders: MutableSet<Int> = Collections.synchronizedSet(HashSet())
        // The loop index, not the order, is the key in endedOrders, so two equal orders still
        // count as two ended flows.
        for (orderIndex in allGoogleOrderList.indices) {
            val googleOrder = allGoogleOrderList[orderIndex]
            // There is one report client per order, and the same instance makes the start report
            // and the end report for that order.
            val businessDataReportClient = BusinessDataReportClient()
            // Null order fields are sent as empty strings. Region, uid and game are read from
            // SdkConfig's gameConfig for every order.
            businessDataReportClient.setData(
                "productId" to (googleOrder.productId ?: ""),
                "productType" to (googleOrder.productType ?: ""),
                "luckyCatId" to (googleOrder.orderNo ?: ""),
                "txid" to (googleOrder.googleOrderNo ?: ""),
                "scene" to "PayRetryStart",
                "region" to SdkConfig.getInstance().gameConfig.region,
                "uid" to SdkConfig.getInstance().gameConfig.roleId,
                "game" to SdkConfig.getInstance().gameConfig.gameKey
            )
            businessDataReportClient.reportStarting(
                "PayRetryStart",
                "pay retry start"
            )
            // Cloud-game orders use the "zennoRio" builder and all others use "defaultGame". The
            // same test picks the callback target in the subscriber below.
            val orderFinish = if (GoogleOrderUtils.isZennoRioOrder(googleOrder)) {
                // A missing builder makes `?: return` leave finishUncompletedOrder itself, not
                // just this iteration, so orders after this index start no flow. Flows already
                // started keep running.
                val builder =
                    AbstractExtendPayClient.getBuilder("zennoRio") ?: return
                OrderFinish(
                    dataReportClient = businessDataReportClient,
                    sceneContext = Scene.PayRetry,
                    externalVerifyReceipt = builder.verifyReceiptComponent,
                    externalFirstPayment = builder.firstPaymentComponent,
                )
            } else {
                val builder =
                    AbstractExtendPayClient.getBuilder("defaultGame") ?: return
                OrderFinish(
                    dataReportClient = businessDataReportClient,
                    sceneContext = Scene.PayRetry,
                    externalVerifyReceipt = builder.verifyReceiptComponent,
                    externalFirstPayment = builder.firstPaymentComponent,
                )
            }
            // Kept so that endRetry can call destroy on every OrderFinish created in this pass.
            orderFinishes.add(orderFinish)
            // selectFinish yields an Observable<Boolean>, and its result is handled on an io
            // thread. Adding it to the shared composite lets endRetry's clear cancel any flow
            // still running.
            compositeSubscription.add(
                orderFinish.selectFinish(retryAgent, googleOrder, true)
                    .observeOn(Schedulers.io())
                    .subscribe(object : NoContextSubscriber<Boolean>() {
                        // True and false both end in a report and a silentPayCallback call. Only
                        // true queues the product for deletion.
                        override fun call(result: Boolean) {
                            LogUtils.w("$googleOrder finish $result")
                            if (result) {
                                businessDataReportClient.reportSuccess(
                                    "PayRetryEnd",
                                    "Retrying order succeed",
                                    result.toString(),
                                    googleOrder.toString()
                                )
                                // The productId is queued here and deleted from the database in
                                // endRetry only after every order has ended.
                                finishedOrderProduct.add(googleOrder.productId)
                                if (GoogleOrderUtils.isZennoRioOrder(googleOrder)) {
                                    AbstractExtendPayClient.getBuilder("zennoRio")?.silentPayCallback?.onSuccess(
                                        googleOrder.toString()
                                    )
                                } else {
                                    AbstractExtendPayClient.getBuilder("defaultGame")?.silentPayCallback?.onSuccess(
                                        googleOrder.toString()
                                    )
                                }
                            } else {
                                // A false result is a normal outcome, so the report carries a null
                                // throwable. The callback gets code -999 and an empty second
                                // argument, the same values used in handleOnError.
                                businessDataReportClient.reportFailure(
                                    "PayRetryEnd",
                                    null,
                                    "Retrying order failed",
                                    googleOrder.toString()
                                )
                                if (GoogleOrderUtils.isZennoRioOrder(googleOrder)) {
                                    AbstractExtendPayClient.getBuilder("zennoRio")?.silentPayCallback?.onFailed(
                                        -999,
                                        "",
                                        "Retrying order failed"
                                    )
                                } else {
                                    AbstractExtendPayClient.getBuilder("defaultGame")?.silentPayCallback?.onFailed(
                                        -999,
                                        "",
                                        "Retrying order failed"
                                    )
                                }
                            }
                        }

                        // handleOnError mirrors the false branch, except that the throwable goes
                        // into the failure report.
                        override fun handleOnError(throwable: Throwable) {
                            businessDataReportClient.reportFailure(
                                "PayRetryEnd",
                                throwable,
                                "Retrying order failed",
                                googleOrder.toString()
                            )
                            if (GoogleOrderUtils.isZennoRioOrder(googleOrder)) {
                                AbstractExtendPayClient.getBuilder("zennoRio")?.silentPayCallback?.onFailed(
                                    -999,
                                    "",
                                    "Retrying order failed"
                                )
                            } else {
                                AbstractExtendPayClient.getBuilder("defaultGame")?.silentPayCallback?.onFailed(
                                    -999,
                                    "",
                                    "Retrying order failed"
                                )
                            }
                        }

                        override fun onCompleted() {
                            super.onCompleted()
                            // Once every order has ended, endRetry cleans up.
                            endedOrders.add(orderIndex)
                            // Example: with three orders whose flows complete in index order 2, 0,
                            // 1, the set grows to sizes 1, 2 and 3. Only the third call matches
                            // the list size of 3 and cleans up. The set is synchronized because
                            // completions arrive on different io threads.
                            endRetry(
                                endedOrders,
                                allGoogleOrderList,
                                orderFinishes,
                                compositeSubscription,
                                finishedOrderProduct
                            )
                        }
                    })
            )
        }
    }

    /**
     * Reads stored orders by type code. "inapp" reads the rows for codes "1" and "0" and merges
     * them; any other type reads code "2".
     */
    private fun loadCachedOrders(productType: String): Observable<List<GoogleOrder>> {
        m__m?.let { runtime ->
            if (runtime.isRedirect(4)) {
                return runtime.invocationDispatch(
                    4,
                    this,
                    arrayOf(productType)
                ) as Observable<List<GoogleOrder>>
            }
        }

        val dao: GoogleOrderDao = GoogleOrderDaoImpl()
        // TextUtils.equals also accepts a null productType, which then takes the else branch.
        return if (TextUtils.equals("inapp", productType)) {
            val listAsync: Observable<List<GoogleOrder>> =
                Observable.create<List<GoogleOrder>> { orderSubscriber ->
                    m__m?.let { runtime ->
                        if (runtime.isRedirect(12)) {
                            runtime.invocationDispatch(12, null, arrayOf(dao, orderSubscriber))
                            return@create
                        }
                    }
                    // onErrorReturn comes after subscribeOn, so a database exception becomes an
                    // empty list and the zip below still emits.
                    orderSubscriber.onNext(
                        dao.getAllOrderByProductType("1")
                    )
                }.subscribeOn(Schedulers.io())
                    .onErrorReturn { emptyList<GoogleOrder>() }
            val subListAsync: Observable<List<GoogleOrder>> =
                Observable.create<List<GoogleOrder>> { orderSubscriber ->
                    m__m?.let { runtime ->
                        if (runtime.isRedirect(14)) {
                            runtime.invocationDispatch(14, null, arrayOf(dao, orderSubscriber))
                            return@create
                        }
                    }
                    orderSubscriber.onNext(
                        dao.getAllOrderByProductType("0")
                    )
                }.subscribeOn(Schedulers.io())
                    .onErrorReturn { emptyList<GoogleOrder>() }
            // zip waits for one list from each query. It returns the code "1" rows followed by the
            // code "0" rows and skips a null side. For example, 2 rows and 1 row give 3 orders.
            Observable.zip(listAsync, subListAsync) { list, subList ->
                val allList = ArrayList<GoogleOrder>()
                if (list != null) {
                    allList.addAll(list)
                }
                if (subList != null) {
                    allList.addAll(subList)
                }
                allList
            }
        } else {
            // Takes the same error handling as the inapp branch, but makes only one query and
            // needs no zip.
            Observable.create<List<GoogleOrder>> {
                m__m?.let { runtime ->
                    if (runtime.isRedirect(17)) {
                        runtime.invocationDispatch(17, null, arrayOf(dao, it))
                        return@create
                    }
                }
                it.onNext(
                    dao.getAllOrderByProductType("2")
                )
            }.subscribeOn(Schedulers.io()).onErrorReturn { emptyList<GoogleOrder>() }
        }
    }

    /**
     * Returns every Google order followed by each cached order that no Google order matched. A
     * cached order that does match is represented by the Google-side order.
     */
    private fun mergeAllGoogleOrder(
        googleOrderList: List<GoogleOrder>,
        cachedOrderList: List<GoogleOrder>?,
    ): List<GoogleOrder> {
        m__m?.let { runtime ->
            if (runtime.isRedirect(9)) {
                return runtime.invocationDispatch(
                    9,
                    this,
                    arrayOf(googleOrderList, cachedOrderList)
                ) as List<GoogleOrder>
            }
        }

        // Collects the cached rows matched by some Google order, so they can be left out of the
        // result below.
        val allFinishOrder = ArrayList<GoogleOrder>()
        val googleOrderFilteredList = googleOrderList
        for (googleOrder in googleOrderList) {
            // Each key is compared only when the Google-side value is non-empty. TextUtils.equals
            // counts two nulls, or two empty strings, as equal and would otherwise match unrelated
            // orders.
            val hasOrderNo = !TextUtils.isEmpty(googleOrder.orderNo)
            if (cachedOrderList != null) {
                for (cachedOrder in cachedOrderList) {
                    // The keys are tried as order number, then Google order number, then purchase
                    // token. break stops at the first cached order that matches, so one Google
                    // order is paired with at most one cached row.
                    if ((hasOrderNo && TextUtils.equals(
                            cachedOrder.orderNo,
                            googleOrder.orderNo
                        )) || (!TextUtils.isEmpty(googleOrder.googleOrderNo) && TextUtils.equals(
                            cachedOrder.googleOrderNo,
                            googleOrder.googleOrderNo
                        )) || (!TextUtils.isEmpty(googleOrder.purchaseToken) && TextUtils.equals(
                            cachedOrder.purchaseToken,
                            googleOrder.purchaseToken
                        ))
                    ) {
                        // GoogleOrderUtils.acquire receives both objects of the matched pair
                        // before the cached row is recorded as matched.
                        updateOrder(googleOrder, cachedOrder)
                        allFinishOrder.add(cachedOrder)
                        break
                    }
                }
            }
        }

        // Example: Google orders [A, B] and cached [A', C], where A' shares A's purchase token. A'
        // lands in allFinishOrder and C does not, so the result is [A, B, C]. contains relies on
        // GoogleOrder's equals.
        if (cachedOrderList != null) {
            val restOrderList = ArrayList<GoogleOrder>()
            for (subOrder in cachedOrderList) {
                if (!allFinishOrder.contains(subOrder)) {
                    restOrderList.add(subOrder)
                }
            }
            return googleOrderFilteredList + restOrderList
        }
        // With no cached list, the Google orders are returned unchanged.
        return googleOrderFilteredList
    }

    private fun queryOrders(
        productType: String,
        compositeSubscription: CompositeSubscription,
        retryAgent: GoogleIABAgent,
    ): Observable<List<GoogleOrder>> {
        m__m?.let { runtime ->
            if (runtime.isRedirect(1)) {
                return runtime.invocationDispatch(
                    1, this, arrayOf(
                        productType,
                        compositeSubscription,
                        retryAgent,
                    )
                ) as Observable<List<GoogleOrder>>
            }
        }

        // A failed purchase query becomes an empty list, so zip still emits and the cached orders
        // are retried alone. Errors from the database side are already turned into empty lists
        // inside loadCachedOrders.
        return Observable.zip<List<Purchase>, List<GoogleOrder>, List<GoogleOrder>>(
            fetchGooglePurchasesOffline(productType, compositeSubscription, retryAgent)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io()) //query Google order list
                .onErrorReturn { emptyList<Purchase>() },
            loadCachedOrders(productType) //query cached order list
                .observeOn(Schedulers.io()).subscribeOn(Schedulers.io())
        ) { purchaseList, cachedOrderList ->
            // google cache order list
            LogUtils.d("google cached order list $cachedOrderList")
            LogUtils.d("purchaseList: $purchaseList")
            //transform GoogleOrder
            val googleOrderList = transformPurchase(purchaseList)
            //merge all google finish order list
            LogUtils.d("google transform purchase list $googleOrderList")
            // The merged list is the single value this Observable emits to the subscriber in
            // finishOrder.
            mergeAllGoogleOrder(googleOrderList, cachedOrderList)
        }
    }

    /**
     * Builds one GoogleOrder per purchase with GoogleOrderUtils.input, keeping the purchase order.
     * An empty list gives an empty result.
     */
    private fun transformPurchase(purchases: List<Purchase>): List<GoogleOrder> {
        m__m?.let { runtime ->
            if (runtime.isRedirect(2)) {
                return runtime.invocationDispatch(
                    2,
                    this,
                    arrayOf(purchases)
                ) as List<GoogleOrder>
            }
        }

        val googleOrderList = ArrayList<GoogleOrder>()
        for (purchase in purchases) {
            val googleOrder = GoogleOrderUtils.input(purchase)
            googleOrderList.add(googleOrder)
        }
        return googleOrderList
    }

    /**
     * Only wraps GoogleOrderUtils.acquire behind its own redirect check, with the Google order
     * first and the database order second.
     */
    private fun updateOrder(googleOrder: GoogleOrder, dbOrder: GoogleOrder) {
        m__m?.let { runtime ->
            if (runtime.isRedirect(8)) {
                runtime.invocationDispatch(8, this, arrayOf(googleOrder, dbOrder))
                return
            }
        }

        GoogleOrderUtils.acquire(googleOrder, dbOrder)
    }

    /**
     * finish the order
     */
    fun finishOrder() {
        // This is the only public entry point, and it takes no product type.
        m__m?.let {
            if (it.isRedirect(0)) {
                it.invocationDispatch(0, this, EmptyArgs.EMPTY)
                return
            }
        }

        // Unless redirected, only the "inapp" type is retried from here.
        finishOrder("inapp")
    }

    /**
     * finish the order
     *
     * @param productType product type of the orders to finish
     */
    private fun finishOrder(productType: String) {
        m__m?.let { runtime ->
            if (runtime.isRedirect(3)) {
                runtime.invocationDispatch(3, this, arrayOf(productType))
                return
            }
        }

        // Each call creates its own composite, so a pass's cleanup affects only the subscriptions
        // of that pass.
        val compositeSubscription = CompositeSubscription()
        val retryAgent = GoogleIABAgent.INSTANCE
        // The query subscription goes into the same composite that endRetry later clears.
        compositeSubscription.add(
            queryOrders(productType, compositeSubscription, retryAgent)
                .observeOn(Schedulers.io())
                .subscribe(object : NoContextSubscriber<List<GoogleOrder>>() {
                    // Runs on an io thread. With an empty merged list, finishUncompletedOrder
                    // starts no flows and endRetry is never reached.
                    override fun call(allGoogleOrderList: List<GoogleOrder>) {
                        //async call
                        LogUtils.d(" all google merged order list $allGoogleOrderList")
                        finishUncompletedOrder(
                            allGoogleOrderList,
                            compositeSubscription,
                            retryAgent
                        )
                    }
                })
        )
    }
}
