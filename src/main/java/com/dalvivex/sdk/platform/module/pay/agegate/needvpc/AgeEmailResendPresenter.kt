/*
 * Asks the server to resend the parent consent email and starts the resend cool-down when that
 * succeeds. ageEmailResend subscribes to the model's request with an
 * AgeGateLoginProgressSubscriber. A successful reply goes through
 * PaymentAgeValidator.ageCheckTicket, whose continue callback calls startTiming on the activity
 * with COOL_DOWN. Validator failures are routed to the subscriber's onError, and handleOnError
 * decides whether the screen stays open or the flow ends.
 */
package com.dalvivex.sdk.platform.module.pay.agegate.needvpc

import com.landaRen.support.http.APIException
import com.landaren.combo.common.BaseResponse
import com.dalvivex.sdk.platform.common.http.AgeGateLoginProgressSubscriber
import com.dalvivex.sdk.platform.common.mvp.BaseMvpPresenter
import com.dalvivex.sdk.platform.entity.AgeTicketEntity
import com.dalvivex.sdk.platform.module.pay.agegate.IAgePaymentTicketProcess
import com.dalvivex.sdk.platform.module.pay.agegate.PaymentAgeValidator

import okhttp3.Headers

class AgeEmailResendPresenter(activity: AgeEmailResendActivity) : BaseMvpPresenter<AgeEmailResendActivity, AgeEmailResendModel>(activity, AgeEmailResendModel()) {

    /**
     * This is the number of seconds passed to startTiming after each successful resend.
     */
    val COOL_DOWN = 60

    fun ageEmailResend(ticketId: String) {
        val subscription = mModel.ageResendEmail(ticketId).subscribe(object : AgeGateLoginProgressSubscriber<AgeTicketEntity>() {
                /*
                 *重发邮件请求返回成功
                 */
                public override fun call0(response: BaseResponse<AgeTicketEntity>, headers: Headers) {
                    // This is captured so the anonymous callback below can reach the subscriber,
                    // since inside it this means the callback.
                    val subscriber = this

                    PaymentAgeValidator.ageCheckTicket(headers, response, object : IAgePaymentTicketProcess {
                        /**
                         * 开始重发冷却计时
                         */
                        override fun continuePaymentTicketProcess() {
                            mActivity.startTiming(COOL_DOWN)
                        }

                        /**
                         * 为订单校验发生错误流程跳转
                         */
                        override fun continueErrorProcess(e: Throwable) {
                            subscriber.onError(e)
                        }
                    })
                }

                public override fun handleOnError(e: Throwable?) {
                    super.handleOnError(e)
                    // An error that is not an APIException gets only the base handling and leaves
                    // the screen open.
                    if (e !is APIException) {
                        return
                    }
                    // Any API error code except -4203 closes the screen and ends the flow, while
                    // with -4203 the user stays on this screen.
                    if (e.code != -4203) {
                        mActivity.sdkActivity.finish()
                        PaymentAgeValidator.endAgeGateFlow()
                    }
                }
            })
        compositeSubscription.add(subscription)

    }

}
