/*
 * Runs a Google Play purchase for a PayModel by chaining four steps: wait for product details in
 * the shared PayFlowState, have the host create a server order, open the billing UI on the main
 * thread, then finish the order on an IO thread and emit its order number. The order returned by
 * createOrder is stored in the state before launch, and later steps read it back from there. The
 * returned purchase is matched to the order by product id and written into the locally stored
 * order. finishExistingGoogleOrder starts from an already known purchase list and skips order
 * creation and launch. Every stage reports its start, success or failure through the host's
 * reportClient.
 */
package com.dalvivex.sdk.platform.module.pay.google.core

import android.app.Activity
import android.text.TextUtils
import com.android.billingclient.api.Purchase
import com.landaRen.support.http.APIException
import com.dalvivex.sdk.platform.common.OSException
import com.dalvivex.sdk.platform.common.db.daoImpl.GoogleOrderDaoImpl
import com.dalvivex.sdk.platform.common.http.NoContextSubscriber
import com.dalvivex.sdk.platform.common.utils.GoogleOrderUtils
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.constants.Scene
import com.dalvivex.sdk.platform.entity.GoogleOrder
import com.dalvivex.sdk.platform.module.pay.PayModel
import com.dalvivex.sdk.platform.module.pay.zennorio.ZennoRioPayClient
import com.dalvivex.sdk.platform.module.pay.google.GoogleIABAgent
import com.dalvivex.sdk.platform.module.pay.google.GoogleOrderFinish
import com.dalvivex.sdk.platform.module.pay.google.GoogleOrderRetry
import com.dalvivex.sdk.platform.module.pay.google.compat.ProductDetailCompat
import com.dalvivex.sdk.platform.module.pay.google.core.util.PayFlowState
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * 支付流程：skuDetails → createOrder → launchBillingFlow → finishOrder。
 */
class GooglePlayBillingFlow(@JvmField val host: GooglePayClient) {

    /**
     * The steps run in sequence because each is a concatMap. The flow moves to the main thread
     * just before the billing UI is opened with the activity, and back to IO for finishing.
     */
    fun execute(
        activity: Activity,
        payModel: PayModel,
        payAgent: GoogleIABAgent,
        state: PayFlowState
    ): Observable<String> {
        return state.skuDetailsObservable
            .concatMap { skuDetails ->
                host.createOrder(payModel, host.getOrderParams(payModel), 2)
                    .map { it.googleOrder }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .concatMap { googleOrder ->
                state.googleOrder = googleOrder
                // If the product details are missing, the stream fails here before the billing UI
                // opens, even though the server order has already been created.
                val skuDetails = state.skuDetails ?: return@concatMap Observable.error<Purchase>(OSException("skuDetails is null"))
                launchBillingFlow(activity, payAgent, skuDetails, state.googleOrder)
            }
            .observeOn(Schedulers.io())
            .concatMap { finishOrder(payAgent, state.googleOrder) }
    }

    /**
     * The given purchases go through the same matching and local save as a fresh purchase. If none
     * has googleOrder's product id, the error comes from onBillingSuccess and finishOrder is never
     * subscribed. This all runs on the subscribing thread.
     */
    fun finishExistingGoogleOrder(agent: GoogleIABAgent, purchaseList: List<Purchase>, googleOrder: GoogleOrder): Observable<String> {
        return Observable.create(Observable.OnSubscribe<Purchase> {
            onBillingSuccess(purchaseList, googleOrder, it)
        }).concatMap {
            finishOrder(agent, googleOrder)
        }
    }

    /**
     * 发起 Google 支付流程并在子线程回调里更新订单状态。
     */
    private fun launchBillingFlow(
        activity: Activity,
        agent: GoogleIABAgent,
        skuDetails: ProductDetailCompat,
        googleOrder: GoogleOrder
    ): Observable<Purchase> {
        // The result subject is subscribed to before launchGoogleIAB is called, so a result from
        // that launch reaches this subscriber. Results are handled on an IO thread.
        return Observable.create(Observable.OnSubscribe<Purchase> { subscriber ->
            agent.launchBillingFlow.createSubject()
                .observeOn(Schedulers.io())
                .subscribe(object : NoContextSubscriber<List<Purchase>>() {
                    override fun call(purchases: List<Purchase>) {
                        onBillingSuccess(purchases, googleOrder, subscriber)
                    }

                    override fun handleOnError(e: Throwable) {
                        host.reportClient.reportFailure(
                            "LaunchBilling",
                            e,
                            "Launching billing failed | "
                        )
                        // 错误码为 7 且商品类型为 "1" 时，重试订单
                        if (e is OSException && e.code == 7 && googleOrder.productType == "1") {
                            if (host is ZennoRioPayClient) {
                                ZennoRioPayClient.setPendingContext(host.cloudRoleId, host.cloudRegion)
                            }
                            // The retry starts first, and the same error is then still sent
                            // downstream, so the caller sees the failure whether or not a retry
                            // runs.
                            GoogleOrderRetry.INSTANCE.retry()
                        }
                        subscriber.onError(e)
                    }
                })

            host.reportClient.reportStarting(
                "LaunchBilling",
                "Launching Google billing for productId=${host.productId}"
            )
            agent.launchGoogleIAB(activity, skuDetails)
        })
    }

    /**
     * 将 Google 回调中的订单号填入本地订单，并把命中的 Purchase 回传给下游。
     */
    private fun onBillingSuccess(purchases: List<Purchase>, googleOrder: GoogleOrder, subscriber: rx.Subscriber<in Purchase>) {
        // Only the first purchase whose first product equals the order's productId is used. For
        // example, with purchases [["gold"], ["coin"]] and productId "coin", the first is skipped
        // and the second is reported, saved and emitted. An empty list, or a list with no match,
        // ends in the error below.
        var findPurchaseSuccess = false
        for (purchase in purchases) {
            // 返回的 Purchase 可能有多个，取首个商品与订单 productId 一致的那个
            if (purchase.products.isNotEmpty()
                && TextUtils.equals(purchase.products.get(0), googleOrder.productId)
            ) {
                findPurchaseSuccess = true
                host.reportClient.reportSuccess(
                    "LaunchBilling",
                    "Launching billing succeed",
                    purchase.originalJson
                )
                host.reportClient.setData(
                    "txid" to (purchase.orderId ?: "")
                )
                // 更新本地订单
                updateWithPurchase(googleOrder, purchase)
                subscriber.onNext(purchase)
                break
            }
        }
        if (!findPurchaseSuccess) {
            val exec = OSException("not find purchase with same productId")
            host.reportClient.reportFailure(
                "LaunchBilling",
                exec,
                "Launching billing failed | "
            )
            subscriber.onError(exec)
        }
    }

    /**
     * 通过 GoogleOrderFinish 完成订单，成功后清除本地订单并返回 orderNo。
     */
    private fun finishOrder(agent: GoogleIABAgent, googleOrder: GoogleOrder): Observable<String> {
        // selectFinish decides how the order is closed. True clears the local order and emits
        // orderNo. False fails with a "finish order fail" error and keeps the local order.
        return Observable.create(Observable.OnSubscribe<String> { subscriber ->
            GoogleOrderFinish(host.reportClient, Scene.Pay, null, host.isCloudExtShop, host.productId)
                .selectFinish(agent, googleOrder, false)
                .observeOn(Schedulers.io())
                .subscribe(object : NoContextSubscriber<Boolean>() {
                    override fun call(success: Boolean) {
                        if (success) {
                            clearOrder(googleOrder)
                            subscriber.onNext(googleOrder.orderNo)
                        } else {
                            subscriber.onError(OSException(OSTools.getString("finish order fail")))
                        }
                    }

                    // Only a specific-risk APIException also deletes the local order. Any other
                    // error leaves it stored. A null throwable is replaced by the generic failure
                    // error.
                    override fun handleOnError(e: Throwable?) {
                        // 风险单据：清除本地缓存的订单
                        if (e is APIException && e.isSpecificRisk()) {
                            clearOrder(googleOrder)
                        }
                        subscriber.onError(e ?: OSException(OSTools.getString("finish order fail")))
                    }
                })
        })
    }

    /**
     * 用 Purchase 信息更新本地订单。
     */
    private fun updateWithPurchase(googleOrder: GoogleOrder?, pur: Purchase) {
        // A temporary order is built from the purchase only so its Google fields can be copied
        // into googleOrder.
        val localGoogleOrder = GoogleOrderUtils.input(pur)
        val googleOrderDao = GoogleOrderDaoImpl()
        if (googleOrder != null) {
            // 覆写gp相关信息
            GoogleOrderUtils.acquireGoogleApart(googleOrder, localGoogleOrder)
            // The order is saved only if it has a Google order number after the copy. A null
            // googleOrder saves nothing.
            if (!TextUtils.isEmpty(googleOrder.getGoogleOrderNo())) {
                googleOrderDao.replaceOrder(googleOrder)
            }
        }
    }

    private fun clearOrder(googleOrder: GoogleOrder?) {
        val googleOrderDao = GoogleOrderDaoImpl()
        googleOrder?.let {
            // Deletion is keyed on the product id, not the order number, and a null order deletes
            // nothing.
            googleOrderDao.deleteOrderByProductId(it.getProductId())
        }
    }
}
