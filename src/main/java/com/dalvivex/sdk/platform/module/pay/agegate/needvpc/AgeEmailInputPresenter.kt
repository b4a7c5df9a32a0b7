/*
 * Sends the parent's email for an age-gate ticket and, once the reply passes the ticket check,
 * moves the user on to the resend screen. ageUpdateTicket asks the model for the update request
 * and subscribes with an AgeGatePaymentProgressSubscribe. A successful reply is handed to
 * PaymentAgeValidator.ageCheckTicket, which uses one of two callbacks to either go on or report an
 * error. Going on reaches onUpdateTicketContinue, which opens the resend page with the returned
 * email and cool-down and then closes this one.
 */
package com.dalvivex.sdk.platform.module.pay.agegate.needvpc

import com.landaRen.support.http.APIException
import com.landaren.combo.common.BaseResponse
import com.dalvivex.sdk.platform.common.http.AgeGatePaymentProgressSubscribe
import com.dalvivex.sdk.platform.common.mvp.BaseMvpPresenter
import com.dalvivex.sdk.platform.entity.AgeTicketEntity
import com.dalvivex.sdk.platform.module.pay.agegate.IAgePaymentTicketProcess
import com.dalvivex.sdk.platform.module.pay.agegate.PaymentAgeValidator
import com.dalvivex.sdk.platform.router.MDKOSRouter

import okhttp3.Headers

class AgeEmailInputPresenter(activity: AgeEmailInputActivity) : BaseMvpPresenter<AgeEmailInputActivity, AgeEmailInputModel>(activity, AgeEmailInputModel()) {
    fun ageUpdateTicket(ticketId: String, email: String?, payload: String) {
        val subscription = mModel.ageUpdateTicket(ticketId, email)
            .subscribe(object : AgeGatePaymentProgressSubscribe<AgeTicketEntity>() {
                /*
                 *更新验证票方法返回成功
                 */
                public override fun call0(response: BaseResponse<AgeTicketEntity>, headers: Headers) {
                    // This is kept because, inside the anonymous callback below, this refers to
                    // the callback and not to the subscriber.
                    val subscriber = this
                    PaymentAgeValidator.ageCheckTicket(headers, response, object : IAgePaymentTicketProcess {
                        /**
                         * 跳转到下一页面
                         */
                        override fun continuePaymentTicketProcess() {
                            // This runs only when the validator accepts the reply, and it passes
                            // the ticket id through to the next page.
                            onUpdateTicketContinue(response, headers, ticketId)
                        }

                        /**
                         * 为订单校验发生错误流程跳转
                         */
                        override fun continueErrorProcess(e: Throwable) {
                            // Validator failures are pushed back into this subscriber's onError
                            // instead of being handled here.
                            subscriber.onError(e)
                        }
                    })
                }

                public override fun handleOnError(e: Throwable?) {
                    super.handleOnError(e)
                    // An error that is not an APIException gets only the base handling, and the
                    // screen stays open.
                    if (e !is APIException) {
                        return
                    }
                    // Any API error code except -4205 closes the screen and ends the age-gate
                    // flow, while -4205 keeps the user on this screen.
                    if (e.code != -4205) {
                        this@AgeEmailInputPresenter.mActivity.sdkActivity.finish()
                        PaymentAgeValidator.endAgeGateFlow()
                    }
                }
            })
        // The subscription is registered with the presenter's compositeSubscription so it is held
        // with the presenter's other requests.
        compositeSubscription.add(subscription)
    }

    /*
     *更新验证票方法返回成功之后的操作，可以进入下一页面
     */
    private fun onUpdateTicketContinue(response: BaseResponse<AgeTicketEntity>, headers: Headers, ticketId: String) {
        val data: AgeTicketEntity = response.data as AgeTicketEntity
        // A missing email becomes "" and a missing cool-down becomes 0, so the router always gets
        // non-null values.
        var parentEmail: String = data.parentEmail ?: ""
        var coolDown: Int = data.coolDown ?: 0
        // The next page is opened before this one is finished.
        MDKOSRouter.goToAgeGateVPCEmailResend(ticketId, parentEmail, coolDown)
        mActivity.sdkActivity.finish()
    }
}
