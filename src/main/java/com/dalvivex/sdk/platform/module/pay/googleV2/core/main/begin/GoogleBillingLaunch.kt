/*
 * Wraps one Google Play purchase in an Observable that emits the matching Purchase or fails. Each
 * subscription first attaches a listener to the agent's billing-flow subject, with results
 * delivered on the IO scheduler, and only then reports the start and launches the purchase UI. A
 * purchase whose first product matches the order has its details stored in the local order record
 * before it is emitted. A failure is reported and, for one error case, triggers an order retry
 * before the error reaches the subscriber.
 */
package com.dalvivex.sdk.platform.module.pay.googleV2.core.main.begin

import android.app.Activity
import android.text.TextUtils
import com.android.billingclient.api.Purchase
import com.dalvivex.sdk.platform.common.OSException
import com.dalvivex.sdk.platform.common.db.dao.GoogleOrderDao
import com.dalvivex.sdk.platform.common.db.daoImpl.GoogleOrderDaoImpl
import com.dalvivex.sdk.platform.common.http.NoContextSubscriber
import com.dalvivex.sdk.platform.common.utils.BusinessDataReportClient
import com.dalvivex.sdk.platform.common.utils.GoogleOrderUtils
import com.dalvivex.sdk.platform.entity.GoogleOrder
import com.dalvivex.sdk.platform.module.pay.google.GoogleIABAgent
import com.dalvivex.sdk.platform.module.pay.google.compat.ProductDetailCompat
import com.dalvivex.sdk.platform.module.pay.googleV2.core.main.retry.OrderRetry
import rx.Subscriber
import rx.schedulers.Schedulers

import rx.Observable
class GoogleBillingLaunch(private val dataReportClient: BusinessDataReportClient) {

    fun execute(
        activity: Activity,
        agent: GoogleIABAgent,
        skuDetails: ProductDetailCompat,
        googleOrder: GoogleOrder
    ): Observable<Purchase> {
        // The body runs on every subscription, so each subscriber starts its own billing launch.
        return Observable.create({ subscriber ->
            agent
                .launchBillingFlow
                .createSubject()
                .observeOn(Schedulers.io())
                .subscribe(object : NoContextSubscriber<List<Purchase>>() {
                    override fun handleOnError(throwable: Throwable) {
                        onBillingFailed(throwable, googleOrder, subscriber)
                    }

                    override fun call(purchases: List<Purchase>) {
                        onBillingSuccess(purchases, googleOrder, subscriber)
                    }
                })
            // The listener is attached above before the launch, so results from this launch have
            // somewhere to go.
            dataReportClient.reportStarting("LaunchBilling")
            agent.launchGoogleIAB(activity, skuDetails)
        })
    }

    private fun onBillingSuccess(
        purchaseList: List<Purchase>,
        order: GoogleOrder,
        outer: Subscriber<in Purchase>
    ) {
        // Only the first product of each purchase is compared, and the first match wins. Example:
        // for [A(products=[x]), B(products=[p1])] and order productId p1, B is emitted. An empty
        // list falls through to the error below.
        for (purchase in purchaseList) {
            if (purchase.products.isNotEmpty()
                && TextUtils.equals(purchase.products[0], order.productId)
            ) {
                dataReportClient.reportSuccess(
                    "LaunchBilling", "Launching billing succeed",
                    purchase.originalJson
                )
                // A null orderId is stored as an empty string.
                dataReportClient.setData(Pair("txid", purchase.orderId ?: ""))

                update(order, purchase)
                outer.onNext(purchase)
                // Returning here means at most one purchase is emitted per callback.
                return
            }
        }
        val error = OSException("not find purchase with same productId")
        dataReportClient.reportFailure(
            "LaunchBilling", error,
            "Launching billing failed | "
        )
        outer.onError(error)
    }

    private fun onBillingFailed(
        e: Throwable,
        order: GoogleOrder,
        outer: Subscriber<in Purchase>
    ) {
        dataReportClient.reportFailure(
            "LaunchBilling", e,
            "Launching billing failed | "
        )
        // A retry is started only for an OSException with code 7 on an order of productType "1".
        // The error is still passed on afterwards.
        if (e is OSException
            && e.code == 7
            && order.productType == "1"
        ) {
            OrderRetry.INSTANCE.retry()
        }
        outer.onError(e)
    }

    /**
     * Converts the purchase into a GoogleOrder and passes it with the existing order to
     * acquireGoogleApart. The stored order is replaced only if googleOrderNo is non-empty
     * afterwards, and a null order skips both steps.
     */
    private fun update(order: GoogleOrder?, purchase: Purchase) {
        val googleOrder = GoogleOrderUtils.input(purchase)
        val googleOrderDaoImpl: GoogleOrderDao = GoogleOrderDaoImpl()
        order?.let {
            GoogleOrderUtils.acquireGoogleApart(order, googleOrder)
            if (!it.googleOrderNo.isNullOrEmpty()) {
                googleOrderDaoImpl.replaceOrder(it)
            }
        }
    }

}
