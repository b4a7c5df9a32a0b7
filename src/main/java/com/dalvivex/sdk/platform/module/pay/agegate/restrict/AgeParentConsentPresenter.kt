/*
 * Sends the consent request and routes its outcome. A response goes to
 * PaymentAgeValidator.ageCheckTicket. If that continues, the activity's countdown restarts with
 * COOL_DOWN. If it fails, the error is fed into the subscriber's onError. In handleOnError, API
 * errors other than -4203 finish the host activity and end the age-gate flow. Other errors leave
 * the screen open.
 */
package com.dalvivex.sdk.platform.module.pay.agegate.restrict

import com.landaren.combo.common.BaseResponse
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaRen.support.http.APIException
import com.dalvivex.sdk.platform.common.http.AgeGateLoginProgressSubscriber
import com.dalvivex.sdk.platform.common.mvp.BaseMvpPresenter
import com.dalvivex.sdk.platform.module.pay.agegate.IAgePaymentTicketProcess
import com.dalvivex.sdk.platform.module.pay.agegate.PaymentAgeValidator
import okhttp3.Headers

class AgeParentConsentPresenter (activity: AgeParentConsentActivity) :
    BaseMvpPresenter<AgeParentConsentActivity, AgeParentConsentModel>(
        activity, AgeParentConsentModel()
    ) {

    /**
     * This is an instance field despite its constant-style name. It is the number of seconds
     * passed to startTiming.
     */
    @JvmField
    val COOL_DOWN = 60

    fun requestParentConsent(ticketId: String) {
        if (m__m != null && m__m!!.isRedirect(0)) {
            m__m!!.invocationDispatch(0, this, arrayOf(ticketId))
            return
        }
        // Each call adds a new subscription, so repeated resend clicks leave several in the
        // composite.
        val subscription = mModel.ageRequestParentConsent(ticketId).subscribe(object : AgeGateLoginProgressSubscriber<Any>() {
            override fun call0(response: BaseResponse<Any>, headers: Headers) {
                PaymentAgeValidator.ageCheckTicket(
                    headers,
                    response,
                    object : IAgePaymentTicketProcess {
                        override fun continuePaymentTicketProcess() {
                            mActivity.startTiming(COOL_DOWN)
                        }

                        override fun continueErrorProcess(t: Throwable) {
                            // A failed ticket check goes through the same error handling as a
                            // failed request.
                            onError(t)
                        }
                    }
                )
            }

            override fun handleOnError(e: Throwable?) {
                // The base handling runs first. An error that is not an APIException, or one whose
                // code is -4203, keeps the screen open.
                super.handleOnError(e)
                // Any API error other than -4203 closes the consent screen
                if (e is APIException && e.code != -4203) {
                    mActivity.sdkActivity.finish()
                    PaymentAgeValidator.endAgeGateFlow()
                }
            }
        })
        // The subscription is kept in the presenter's composite rather than discarded.
        compositeSubscription.add(subscription)
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
