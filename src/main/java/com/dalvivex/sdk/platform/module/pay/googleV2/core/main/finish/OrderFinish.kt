/*
 * Runs a Google purchase's finishing steps as one RxJava Observable<Boolean> chain: receipt
 * verification, then first-payment handling when verification yields false, then the Google
 * billing acknowledgement when the running result is true. Each step is built fresh per call and
 * gets this instance, which carries the shared risk and error-tip state from AbstractRiskFlow. The
 * acknowledgement step also shares compositeSubscription, so destroy() should be called when the
 * owner goes away.
 */
package com.dalvivex.sdk.platform.module.pay.googleV2.core.main.finish

import com.dalvivex.sdk.platform.common.utils.BusinessDataReportClient
import com.dalvivex.sdk.platform.constants.Scene
import com.dalvivex.sdk.platform.entity.GoogleOrder
import com.dalvivex.sdk.platform.module.pay.google.GoogleIABAgent
import com.dalvivex.sdk.platform.module.pay.googleV2.core.IFirstPaymentComponent
import com.dalvivex.sdk.platform.module.pay.googleV2.core.IVerifyReceiptComponent
import com.dalvivex.sdk.platform.module.pay.googleV2.core.main.finish.base.AbstractRiskFlow
import com.dalvivex.sdk.platform.module.pay.googleV2.core.main.finish.impl.GoogleBillingAck
import com.dalvivex.sdk.platform.module.pay.googleV2.core.main.finish.impl.OrderFirstPayment
import com.dalvivex.sdk.platform.module.pay.googleV2.core.main.finish.impl.OrderVerify
import rx.Observable
import rx.subscriptions.CompositeSubscription

/**
 * 类描述 Google 成功事务
 */
public class OrderFinish(
    private val dataReportClient: BusinessDataReportClient, // 全局数据上报
    private val sceneContext: Scene,// 所属场景
    private val externalVerifyReceipt: IVerifyReceiptComponent,// 外部vr接口
    private val externalFirstPayment: IFirstPaymentComponent,// 外部首充接口
    private val isCloudExtShop: Boolean = false, // 是否极物
    private val productId: String? = null, // 订单商品id
) : AbstractRiskFlow() {
    /**
     * Handed to every GoogleBillingAck so its subscriptions can be cancelled together through
     * destroy().
     */
    private val compositeSubscription: CompositeSubscription = CompositeSubscription()

    private fun serialFinish(
        agent: GoogleIABAgent,
        order: GoogleOrder,
        interruptCallback: Boolean,
    ): Observable<Boolean> {
        return OrderVerify(
            externalVerifyReceipt,
            dataReportClient,
            sceneContext,
            this,
            isCloudExtShop,
            productId,
        ).execute(order, interruptCallback).flatMap { result ->
            if (!result) {
                // Reached only when verification emits false; this step's result replaces it for
                // the next stage.
                OrderFirstPayment(externalFirstPayment, dataReportClient, sceneContext, this).execute(order, agent)
            } else {
                Observable.just(result)
            }
        }.flatMap { result ->
            if (result) {
                // Trace: verify false, first payment true, then the ack runs. Verify false and
                // first payment false skips the ack and emits false.
                GoogleBillingAck(dataReportClient, sceneContext, compositeSubscription, this).execute(agent, order)
            } else {
                Observable.just(result)
            }
        }
    }

    /**
     * clear() unsubscribes everything added so far but leaves the composite usable for later
     * selectFinish calls.
     */
    fun destroy() {
        compositeSubscription.clear()
    }

    /**
     * 依次执行：订单校验 -> 首充（校验结果为 false 时） -> Google 确认（结果为 true 时）
     */
    fun selectFinish(
        agent: GoogleIABAgent,
        order: GoogleOrder,
        interruptCallback: Boolean,
    ): Observable<Boolean> {
        // Nothing runs until the caller subscribes to the returned Observable.
        return serialFinish(agent, order, interruptCallback)
    }
}
