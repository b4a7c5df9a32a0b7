/*
 * Connects the age-gate decision on a create-order response to the payment pipeline. When the
 * check passes, it turns the order entity into a Google order through GooglePayClient and emits a
 * CreateOrderResult downstream. For VPC, restriction or plain API errors, it sends the
 * APIException back into CreateOrderSubscriber.onError, which tracks, reports and forwards it. The
 * two age-gate cases then also load a ticket.
 */
package com.dalvivex.sdk.platform.module.pay.google.core

import com.landaRen.support.http.APIException
import com.landaren.combo.common.BaseResponse
import com.dalvivex.sdk.platform.entity.CreateOrderEntity
import com.dalvivex.sdk.platform.module.pay.PayModel
import com.dalvivex.sdk.platform.module.pay.agegate.IAgePaymentProcessor
import com.dalvivex.sdk.platform.module.pay.agegate.PaymentAgeValidator
import com.dalvivex.sdk.platform.module.pay.google.core.util.CreateOrderResult
import rx.Subscriber

/**
 * CreateOrder 流程上的年龄校验处理器：成功时把 BaseResponse 转成 [CreateOrderResult] 继续走支付；
 * 失败/限制时把错误交给 [CreateOrderSubscriber.onError]，需 VPC / 受限时再调用 [PaymentAgeValidator.loadTicket]。
 */
internal class AgeGateCreateOrderProcessor(
    private val response: BaseResponse<CreateOrderEntity>,
    private val client: GooglePayClient,
    private val payModel: PayModel,
    private val params: Map<String, Any?>,
    private val trackType: Int,
    private val subscriber: Subscriber<in CreateOrderResult>,
    private val createOrderSubscriber: CreateOrderSubscriber,
) : IAgePaymentProcessor {
    override fun continuePaymentProcess() {
        // On this path data must be non-null, because `!!` throws otherwise.
        val entity = response.data!!
        try {
            // The filtered amount map is stringified and passed along with the entity and track
            // type. Any Throwable from this call or from onNext ends up in subscriber.onError.
            val googleOrder = client.onCreateOrderSuccess(payModel.filterAmount(params).toString(), entity, trackType)
            subscriber.onNext(CreateOrderResult(googleOrder, entity))
        } catch (e: Throwable) {
            subscriber.onError(e)
        }
    }

    override fun continueAgeGateNeedVPC(
        e: APIException,
        payload: String,
    ) {
        // Error handling runs first, so tracking and the downstream onError happen before the
        // ticket load with the error code and payload; the restrict path below does the same.
        createOrderSubscriber.onError(e)
        PaymentAgeValidator.loadTicket(payModel, e.code, payload)
    }

    override fun continueAgeGateRestrict(
        e: APIException,
        payload: String,
    ) {
        createOrderSubscriber.onError(e)
        PaymentAgeValidator.loadTicket(payModel, e.code, payload)
    }

    /**
     * Plain API errors only go through the error handling, with no ticket load.
     */
    override fun continueErrorProcess(e: APIException) {
        createOrderSubscriber.onError(e)
    }
}
