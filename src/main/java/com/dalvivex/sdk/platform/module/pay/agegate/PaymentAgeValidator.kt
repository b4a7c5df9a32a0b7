/*
 * Runs the age-gate step of a payment by reading server responses and sending each result to a
 * processor callback or an age-gate screen. ageCheck looks at the response retCode. For codes 148
 * and 149 it reads a payload from a response header and passes it to the processor. loadTicket
 * then sends that payload to PayModel to get a ticket, and opens a parent-email or parent-consent
 * screen depending on the code and the ticket status. Any other outcome calls the shared
 * mCallback, so setAgeGateFlowCallback should run before the flow starts.
 */
package com.dalvivex.sdk.platform.module.pay.agegate

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan

import com.torvinor.support.base.UIConfigCenter
import com.landaRen.support.http.APIException
import com.landaRen.support.utils.LogUtils
import com.landaRen.support.utils.StringUtils
import com.landaren.combo.common.BaseResponse
import com.landaren.combo.language.MultiLangManager
import com.landaren.combo.support.ToastUtils
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.common.http.AgeGatePaymentProgressSubscribe
import com.dalvivex.sdk.platform.entity.AgeTicketEntity
import com.dalvivex.sdk.platform.module.pay.PayModel
import com.dalvivex.sdk.platform.router.MDKOSRouter

import okhttp3.Headers

object PaymentAgeValidator {
    /**
     * Server retCodes that ageCheck branches on and loadTicket receives as code: 148 leads to the
     * parent-email screens and 149 to the parent-consent screen.
     */
    const val AGE_GATE_NEED_VPC = 148
    const val AGE_GATE_RESTRICT = 149
    const val PARENT_EMAIL_RESEND_TOO_MANY = -4203
    const val INVALID_AGE_GATE_EMAIL = -4205

    /**
     * Ticket status values, checked only when code is AGE_GATE_NEED_VPC.
     */
    const val STATUS_PARENT_REQUIRED = 3
    const val STATUS_PARENT_PENDING = 4

    /**
     * Header whose value ageCheck forwards as the payload for loadTicket.
     */
    const val X_RPC_AGE_GATE_PAYLOAD = "X-Rpc-Age_gate_payload"

    /**
     * Has no age-gate branches, so codes 148 and 149 also go to continueErrorProcess; a null
     * response only shows a toast and calls no processor method.
     */
    fun ageCheckTicket(header: Headers?, response: BaseResponse<*>?, agePaymentTicketProcess: IAgePaymentTicketProcess) {
        when {
            response == null -> ToastUtils.show(MultiLangManager.getString("http_unknow_host"))
            response.isSuccess() -> agePaymentTicketProcess.continuePaymentTicketProcess()
            else -> agePaymentTicketProcess.continueErrorProcess(APIException(response.retCode, response.message()))
        }
    }

    fun ageCheck(header: Headers?, response: BaseResponse<*>?, agePaymentProcessor: IAgePaymentProcessor) {
        when {
            response == null -> ToastUtils.show(MultiLangManager.getString("http_unknow_host"))
            response.isSuccess() -> agePaymentProcessor.continuePaymentProcess()
            response.retCode == AGE_GATE_NEED_VPC -> {
                // If the header or the payload is missing or empty, the method returns without
                // calling any processor method.
                val payload = header?.get(X_RPC_AGE_GATE_PAYLOAD)
                if (payload.isNullOrEmpty()) {
                    return
                }
                agePaymentProcessor.continueAgeGateNeedVPC(APIException(response.retCode, response.message()), payload)
            }
            response.retCode == AGE_GATE_RESTRICT -> {

                val payload = header?.get(X_RPC_AGE_GATE_PAYLOAD)
                if (payload.isNullOrEmpty()) {
                    return
                }
                agePaymentProcessor.continueAgeGateRestrict(APIException(response.retCode, response.message()), payload)
            }
            else -> agePaymentProcessor.continueErrorProcess(APIException(response.retCode, response.message()))
        }
    }

    /**
     * code is the retCode that ageCheck matched, and payload is the header value it passed on.
     */
    fun loadTicket(payModel: PayModel, code: Int, payload: String) {

        payModel.ageLoadTicket(payload).subscribe(object :
            AgeGatePaymentProgressSubscribe<AgeTicketEntity>({
                // The subscriber gets this lambda as mCallback; it reads the field only when
                // invoked, so it uses the callback that was set most recently.
                endAgeGateFlow()
            }) {
            override fun call0(response: BaseResponse<AgeTicketEntity>, headers: Headers) {
                // Dismissed before branching, so the progress dialog closes on both success and
                // failure responses.
                dismissDialog()
                if (response.isSuccess()) {

                    when {
                        // Example: code 148 with status 4 opens the resend screen using ticketId,
                        // parentEmail and coolDown; missing data becomes "" or 0.
                        code == AGE_GATE_NEED_VPC -> when (response.data?.status) {
                            STATUS_PARENT_REQUIRED -> {
                                MDKOSRouter.goToAgeGateVPCEmailInput(response.data?.ticketId ?: "")
                            }
                            STATUS_PARENT_PENDING -> {
                                MDKOSRouter.goToAgeGateVPCEmailResend(
                                    response.data?.ticketId ?: "",
                                    response.data?.parentEmail ?: "",
                                    response.data?.coolDown ?: 0
                                )
                            }
                            else -> {
                                // Any status other than 3 or 4 ends the age-gate flow.
                                mCallback.invoke()
                            }
                        }
                        code == AGE_GATE_RESTRICT -> {
                            MDKOSRouter.goToAgeGateParentConsent(
                                response.data?.ticketId ?: "",
                                response.data?.parentEmail ?: "",
                                response.data?.coolDown ?: 0
                            )
                        }
                        else -> mCallback.invoke()
                    }
                } else {
                    // On a failed response, shows the server message and then ends the flow.
                    ToastUtils.show(response.message())
                    mCallback.invoke()
                }

            }

            override fun handleOnError(e: Throwable?) {
                super.handleOnError(e)
                // Network and parse errors also end the flow after the base handling runs.
                endAgeGateFlow()
            }
        })
    }

    fun getConfirmTips(parentEmail: String): CharSequence {
        return try {
            val format = StringUtils.safeFormat(
                OSTools.getString("payment_age_gate_email_confirm_description"),
                parentEmail
            )
            val sp = SpannableStringBuilder()
            sp.append(format)
            val colorSpan = ForegroundColorSpan(UIConfigCenter.Colors.TITLE_TEXT)
            // The span covers only the first occurrence of parentEmail; if it is not found,
            // indexOf returns -1, setSpan throws, and the catch block runs.
            sp.setSpan(
                colorSpan,
                format.indexOf(parentEmail),
                format.indexOf(parentEmail) + parentEmail.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            sp
        } catch (e: Throwable) {
            LogUtils.e("AgeGate getConfirmTips error", e)
            // The fallback is the resource text without the email substituted.
            OSTools.getString("payment_age_gate_email_confirm_description")
        }
    }

    /**
     * ageflow callback
     */
    @JvmField
    var mCallback: (() -> Unit) = {
    }

    /**
     * Only one callback is held, so each call replaces the previous one; until a callback is set,
     * ending the flow does nothing.
     */
    fun setAgeGateFlowCallback(callback: () -> Unit) {
        mCallback = callback
    }

    fun endAgeGateFlow() {
        mCallback.invoke()
    }

}
