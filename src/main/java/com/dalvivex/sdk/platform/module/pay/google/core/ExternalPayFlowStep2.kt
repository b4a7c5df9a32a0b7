/*
 * Sends the listAppPayPlat request using the store country and the SKU's price currency, after
 * showing a loading toast and reporting the start. On success it logs the returned pay plats,
 * reports success and passes the country, SKU detail and reply on as a Triple. Any failure in the
 * chain is logged, reported and rethrown as ListAppPayPlatFailedException, so later steps see a
 * single error type.
 */
package com.dalvivex.sdk.platform.module.pay.google.core

import android.app.Activity
import com.torvinor.framework.utils.ComboLog
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.entity.ListAppPayPlatReply
import com.dalvivex.sdk.platform.module.pay.google.compat.ProductDetailCompat
import com.dalvivex.sdk.platform.module.pay.google.core.util.ListAppPayPlatFailedException
import com.dalvivex.sdk.platform.module.pay.google.core.util.PaymentFlowConfig
import rx.Observable
import rx.android.schedulers.AndroidSchedulers

/** Takes the store country and SKU details from step 2 and requests listAppPayPlat (step 3). */
internal class ExternalPayFlowStep2(
        private val activity: Activity,
        private val client: GooglePayClient,
        private val gameToken: String
) : (Pair<String, ProductDetailCompat>) -> Observable<
                Triple<
                        String,
                        ProductDetailCompat,
                        ListAppPayPlatReply>> {

    /**
     * The toast, the start report and the timeout read run as soon as invoke is called, not when
     * the returned Observable is subscribed.
     */
    override fun invoke(storeCountryAndSku: Pair<String, ProductDetailCompat>): Observable<
            Triple<
                    String,
                    ProductDetailCompat,
                    ListAppPayPlatReply>> {
        val queryCountry = storeCountryAndSku.first
        val skuDetail = storeCountryAndSku.second
        ComboLog.d(
                "[ExternalPayFlow] Step 2 OK: SKU currency=" +
                        skuDetail.priceCurrencyCode +
                        ", price=" +
                        skuDetail.price
        )
        ReplaceableUIManager.showToastWithLoading(activity, OSTools.getString("loading"))
        // The timeout is read once per call, and the same value is both logged and passed to the
        // request.
        val timeoutSeconds = PaymentFlowConfig.timeoutSeconds
        client.dataReportClient.reportStarting("ListAppPayPlat", "Requesting listAppPayPlat")
        ComboLog.d(
                "[ExternalPayFlow] Step 3: listAppPayPlat → storeCountry=" +
                        queryCountry +
                        ", storeCurrency=" +
                        skuDetail.priceCurrencyCode +
                        ", timeout=" +
                        timeoutSeconds +
                        "s"
        )

        // The arguments are, in order: the SKU currency code, the store country, the game token
        // and the timeout in seconds.
        return client.listAppPayPlat(
                                skuDetail.priceCurrencyCode,
                                queryCountry,
                                gameToken,
                                timeoutSeconds
                        )
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext { logListAppPayPlatReply(it) }
                .doOnError { logListAppPayPlatError(it) }
                .map { reply ->
                    val platNames = reply.payPlats.joinToString(",") {
                        // Names are joined with commas and no spaces: plats named A and B give
                        // "A,B". An empty payPlats list gives an empty string, which is reported
                        // as pay_plats=[].
                        it.name
                    }
                    ComboLog.d(
                            "[ExternalPayFlow] Step 3 OK: listAppPayPlat returned pay_plats=[" +
                                    platNames +
                                    "], cluster=" +
                                    reply.cluster +
                                    ", displayMode=" +
                                    reply.displayMode +
                                    ", showNotice=" +
                                    reply.showNotice +
                                    ", showOrderList=" +
                                    reply.showOrderList
                    )
                    // If this report or anything else in the map throws, the error does not reach
                    // the doOnError logger, which sits upstream. It is still caught and wrapped by
                    // onErrorResumeNext below.
                    client.dataReportClient.reportSuccess(
                            "ListAppPayPlat",
                            "listAppPayPlat success",
                            "pay_plats=[" +
                                    platNames +
                                    "], cluster=" +
                                    reply.cluster
                    )
                    // The country and SKU detail are carried forward unchanged, so the next step
                    // receives all three values together.
                    Triple(queryCountry, skuDetail, reply)
                }
                .onErrorResumeNext { e ->
                    ComboLog.d("[ExternalPayFlow] Step 3 FAILED: listAppPayPlat error: " + e.message)
                    // This runs for every upstream error, so a failed request is logged at error
                    // level by the doOnError helper and again at debug level just above.
                    client.dataReportClient.reportFailure(
                            "ListAppPayPlat",
                            e,
                            "listAppPayPlat failed: "
                    )
                    // The original throwable is passed to the wrapper's constructor; downstream
                    // code receives only the wrapper type.
                    Observable.error(ListAppPayPlatFailedException(e))
                }
    }

    /**
     * These helpers are side effects for doOnNext and doOnError; they only log and leave the
     * emitted reply or error unchanged.
     */
    private companion object {
        @JvmStatic
        fun logListAppPayPlatReply(reply: ListAppPayPlatReply) {
            ComboLog.d(
                    "[ExternalPayFlow] listAppPayPlat response: cluster=" +
                            reply.cluster +
                            ", displayMode=" +
                            reply.displayMode +
                            ", payPlats=" +
                            reply.payPlats.size
            )
        }

        /**
         * This logs at error level with the throwable attached, unlike the debug-level lines
         * elsewhere in this step.
         */
        @JvmStatic
        fun logListAppPayPlatError(e: Throwable) {
            ComboLog.e("listAppPayPlat error: " + e.message, e)
        }
    }
}
