/*
 * Passes the create-order response and its headers to PaymentAgeValidator.ageCheck, and lets an
 * AgeGateCreateOrderProcessor choose between continuing payment, the VPC or restrict ticket flow,
 * and plain error handling. The processor is given this instance, so every age-gate failure comes
 * back into onError here. onError tracks and reports the failure, then either runs the base error
 * handling or only dismisses the dialog, and always forwards the error downstream.
 */
package com.dalvivex.sdk.platform.module.pay.google.core

import com.landaRen.support.http.APIException
import com.landaren.combo.common.BaseResponse
import com.landaren.combo.support.ToastUtils
import com.landaren.platform.utilities.LifecycleIdHelper
import com.dalvivex.sdk.platform.common.http.AgeGatePaymentProgressSubscribe
import com.dalvivex.sdk.platform.entity.CreateOrderEntity
import com.dalvivex.sdk.platform.module.pay.PayModel
import com.dalvivex.sdk.platform.module.pay.PayToastUtils
import com.dalvivex.sdk.platform.module.pay.agegate.PaymentAgeValidator
import com.dalvivex.sdk.platform.module.pay.google.core.util.CreateOrderResult
import com.dalvivex.sdk.platform.trace.MDKOSTracker
import com.dalvivex.sdk.platform.trace.MDKOSTracker.PayEvent
import rx.Subscriber

import okhttp3.Headers

/**
 * 创建订单阶段的 Subscriber：解析响应后走年龄闸门（[PaymentAgeValidator]）分派到
 * 继续支付 / VPC 流程 / 错误处理三条路径；错误时上报埋点并按页面情况提示。
 */
internal class CreateOrderSubscriber(
    private val client: GooglePayClient,
    private val payModel: PayModel,
    private val params: Map<String, Any?>,
    private val trackType: Int,
    private val subscriber: Subscriber<in CreateOrderResult>,
) : AgeGatePaymentProgressSubscribe<CreateOrderEntity>() {
    override fun call0(
        response: BaseResponse<CreateOrderEntity>,
        headers: Headers,
    ) {
        PaymentAgeValidator.ageCheck(
            headers,
            response,
            AgeGateCreateOrderProcessor(
                response,
                client,
                payModel,
                params,
                trackType,
                subscriber,
                this,
            ),
        )
    }

    override fun onError(e: Throwable) {
        // Null client fields become empty strings, and if_out_buy is the string "true" or "false"
        // taken from isCloudExtShop.
        MDKOSTracker.trackPay(
            trackType,
            PayEvent.STAGE_CREATE_ORDER_FAILURE,
            hashMapOf(
                "extOrderNum" to (client.orderId ?: ""),
                "if_out_buy" to if (client.isCloudExtShop) "true" else "false",
                "pay_lifecycle_id" to LifecycleIdHelper.getSecondaryLifecycleId(),
                "goods_id" to (client.productId ?: ""),
                "currency" to (client.currency ?: ""),
                "amount" to client.amount,
                "message" to (e.message ?: ""),
            ).apply {
                // Only API errors carry a retcode, so other throwables are tracked without one.
                if (e is APIException) {
                    put("retcode", e.code)
                }
            },
        )
        client.dataReportClient.reportFailure("CreateOrder", e, "Creating order failed | ", payModel.filterAmount(params).toString())
        // Base handling runs for non-API errors, or when createOrderFailedUniquely returns false;
        // otherwise only the dialog is dismissed.
        if (e !is APIException || !client.createOrderFailedUniquely(e)) {
            super.onError(e)
        } else {
            dismissDialog()
        }
        // Runs on both branches, so the downstream chain always receives the same error.
        subscriber.onError(e)
    }

    override fun showToast(data: String?) {
        // When shouldShowPayFailedToast returns false for this shop type and product, the message
        // is dropped.
        if (PayToastUtils.shouldShowPayFailedToast(client.isCloudExtShop, client.productId)) {
            ToastUtils.show(data)
        }
    }
}
