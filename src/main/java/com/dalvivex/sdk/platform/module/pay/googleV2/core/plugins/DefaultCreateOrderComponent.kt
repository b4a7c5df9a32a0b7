/*
 * Creates a server order for a Google Play payment and reports the result through the caller's
 * callback. PayModel builds the request from PayData and the device country and sends it. The
 * response and its HTTP headers then go to PaymentAgeValidator, which picks one of four branches:
 * success, a plain error, or one of two age-gate cases. Each age-gate case reports the error and
 * then loads a ticket.
 */
package com.dalvivex.sdk.platform.module.pay.googleV2.core.plugins

import com.torvinor.forMDKOS.data.PayData
import com.landaRen.support.http.APIException
import com.landaren.combo.common.BaseResponse
import com.dalvivex.sdk.platform.common.http.AgeGatePaymentNoContextSubscribe
import com.dalvivex.sdk.platform.common.utils.CountryUtils
import com.dalvivex.sdk.platform.constants.PayPlat
import com.dalvivex.sdk.platform.entity.CreateOrderEntity
import com.dalvivex.sdk.platform.module.pay.PayModel
import com.dalvivex.sdk.platform.module.pay.agegate.IAgePaymentProcessor
import com.dalvivex.sdk.platform.module.pay.agegate.PaymentAgeValidator
import com.dalvivex.sdk.platform.module.pay.googleV2.core.ICreateOrderComponent
import okhttp3.Headers

class DefaultCreateOrderComponent : ICreateOrderComponent {
    override fun onCreateOrder(headers: MutableMap<String, String>, payData: PayData, callback: ICreateOrderComponent.ICallback) {
        // If no country is found, "CHN" is sent in its place in the request params below.
        val country = CountryUtils.getCountry()
        val model = PayModel()
        model.createOrder(
            model.getCreateOrderParams(
                country ?: "CHN",
                payData.orderId,
                PayPlat.GooglePlay.displayName,
                "",
                payData.currency,
                payData.amount,
                payData.gameProductId,
                payData.productName,
                payData.encodeOrder,
                payData.goodsPlat,
                payData.bizMeta,
                payData.expand
            )
        )
        .subscribe(object : AgeGatePaymentNoContextSubscribe<CreateOrderEntity>() {
            // The age check needs both the parsed response and the raw HTTP headers, so this
            // override receives them together.
            override fun call0(t: BaseResponse<CreateOrderEntity>, headers: Headers) {
                PaymentAgeValidator.ageCheck(headers, t, object : IAgePaymentProcessor {
                    override fun continueAgeGateRestrict(
                        e: APIException,
                        payload: String
                    ) {
                        // The age-gate restriction branch and the VPC branch both report the error
                        // to the callback first. They then start loadTicket with the same model,
                        // the error code and the payload.
                        onError(e)
                        PaymentAgeValidator.loadTicket(
                            model,
                            e.code,
                            payload
                        )
                    }
                    override fun continueAgeGateNeedVPC(
                        e: APIException,
                        payload: String
                    ) {
                        onError(e)
                        PaymentAgeValidator.loadTicket(
                            model,
                            e.code,
                            payload
                        )
                    }
                    override fun continueErrorProcess(e: APIException) {
                        onError(e)
                    }
                    override fun continuePaymentProcess() {
                        // This is the only branch that reports success. t.data is asserted
                        // non-null, so a response with no data throws here and never reaches the
                        // callback.
                        callback.onSuccess(emptyMap(), t.data!!)
                    }
                })
            }

            // The three non-success branches above end here, and the callback always gets an empty
            // header map along with the throwable.
            override fun onError(t: Throwable) {
                callback.onError(emptyMap(), t)
            }

        })
    }
}
