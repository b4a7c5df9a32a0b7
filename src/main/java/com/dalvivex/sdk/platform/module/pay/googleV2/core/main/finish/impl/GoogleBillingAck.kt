/*
 * Runs the acknowledge/consume step for one Google order as an RxJava Observable<Boolean>. execute
 * reports a start event and checks that the order has enough data, then either fails at once or
 * hands off to callAck. callAck subscribes to the GoogleAcknowledge response on the io scheduler
 * and registers that subscription in the shared CompositeSubscription before asking the agent to
 * run the acknowledge. A normal response and error code 8 are both treated as success, but only if
 * riskFlow holds no risk exception; if it does, that exception is emitted as the error instead.
 */
package com.dalvivex.sdk.platform.module.pay.googleV2.core.main.finish.impl

import com.landaRen.support.utils.LogUtils
import com.dalvivex.sdk.platform.common.OSException
import com.dalvivex.sdk.platform.common.http.NoContextSubscriber
import com.dalvivex.sdk.platform.common.utils.BusinessDataReportClient
import com.dalvivex.sdk.platform.common.utils.GoogleOrderUtils
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.constants.Scene
import com.dalvivex.sdk.platform.entity.GoogleOrder
import com.dalvivex.sdk.platform.module.pay.google.GoogleIABAgent
import com.dalvivex.sdk.platform.module.pay.google.base.GoogleAcknowledge
import com.dalvivex.sdk.platform.module.pay.googleV2.core.main.finish.base.AbstractRiskFlow
import rx.Subscriber
import rx.Subscription
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription

import rx.Observable
internal class GoogleBillingAck(
    private val dataReportClient: BusinessDataReportClient,
    private val sceneContext: Scene,
    private val compositeSubscription: CompositeSubscription,
    private val riskFlow: AbstractRiskFlow
) {

    fun execute(agent: GoogleIABAgent, order: GoogleOrder): Observable<Boolean> {
        return Observable.create { subscriber ->
            LogUtils.d("acknowledge start")

            // Scene.Pay reports under "PayConsume"; every other scene reports under
            // "PayRetryConsume".
            val reportScene = if (sceneContext == Scene.Pay) {
                "PayConsume"
            } else {
                "PayRetryConsume"
            }
            dataReportClient.reportStarting(reportScene, "acknowledge start")

            // If the order lacks the data needed to acknowledge, a localized OSException is
            // reported and emitted, and no request is started.
            if (GoogleOrderUtils.isEnoughToAck(order)) {
                callAck(order, reportScene, subscriber, agent)
            } else {
                val osEx = OSException(OSTools.getString("consume fail"))
                dataReportClient.reportFailure(reportScene, osEx, "Consuming order failed | parameter not enough")
                subscriber.onError(osEx)
            }
        }
    }

    private fun callAck(
        order: GoogleOrder,
        reportScene: String,
        subscriber: Subscriber<in Boolean>,
        agent: GoogleIABAgent
    ) {
        // The acknowledge is keyed by the order's product type and purchase token, which the
        // success and failure reports also carry.
        val ack = GoogleAcknowledge(order.productType, order.purchaseToken)
        // The response pipeline is subscribed and registered before agent.ackConsume(ack) is
        // called, so it is in place when the request starts.
        val subscription: Subscription = ack.getAckConsumeResponse()
            .observeOn(Schedulers.io())
            .subscribe(object : NoContextSubscriber<String>() {
                override fun call(s: String?) {
                    // riskException is read when the response arrives, so a risk recorded earlier
                    // on riskFlow (for example through updateRisk during verification) turns a
                    // successful acknowledge into an error.
                    val riskExOrNull = riskFlow.riskException
                    if (riskExOrNull == null) {
                        dataReportClient.reportSuccess(
                            reportScene,
                            "Consuming order succeed",
                            s,
                            order.purchaseToken
                        )
                        subscriber.onNext(true)
                    } else {
                        dataReportClient.reportFailure(
                            reportScene,
                            riskExOrNull,
                            "Consuming order has risk",
                            order.purchaseToken
                        )
                        subscriber.onError(riskExOrNull)
                    }
                }

                override fun handleOnError(e: Throwable) {
                    // code 8: the purchase has already been consumed
                    if (e is OSException && e.code == 8) {
                        // An already-consumed purchase gets the same risk check as a fresh
                        // success, but it is reported with an empty response text.
                        val riskExOrNull = riskFlow.riskException
                        if (riskExOrNull == null) {
                            dataReportClient.reportSuccess(
                                reportScene,
                                "Consuming order succeed | already consumed",
                                "",
                                order.purchaseToken
                            )
                            subscriber.onNext(true)
                        } else {
                            dataReportClient.reportFailure(
                                reportScene,
                                riskExOrNull,
                                "already consumed | has risk",
                                order.purchaseToken
                            )
                            subscriber.onError(riskExOrNull)
                        }
                    } else {
                        // Any other error is reported with an empty message and passed to the
                        // subscriber unchanged.
                        dataReportClient.reportFailure(reportScene, e, "", order.purchaseToken)
                        subscriber.onError(e)
                    }
                }
            })
        // Adding the subscription to the shared composite lets its owner unsubscribe it together
        // with the other steps.
        compositeSubscription.add(subscription)
        agent.ackConsume(ack)
    }
}
