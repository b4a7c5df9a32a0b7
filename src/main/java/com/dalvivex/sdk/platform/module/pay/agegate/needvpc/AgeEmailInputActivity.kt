/*
 * Runs the parent-email step of the payment age gate inside an SdkActivity host. The init block
 * reads the ticket, payload and input data from the intent, builds an AgeEmailInputLayout and
 * wires its buttons. The next button checks the typed email against EMAIL_PATTERN, then shows a
 * non-cancelable confirm dialog whose confirm button hands ticket, email and payload to the
 * presenter's ageUpdateTicket. Close and back both finish the host and call
 * PaymentAgeValidator.endAgeGateFlow, while view-detail finishes the host and routes to the detail
 * screen. Each step reports a parent-consent stage to MDKOSTracker under the ticket id.
 */
package com.dalvivex.sdk.platform.module.pay.agegate.needvpc

import android.app.Dialog
import android.content.Intent
import android.view.View
import com.torvinor.openapi.ComboApplication
import com.landaRen.support.view.TimeClickListener
import com.landaren.combo.dialog.TwoButtonCustomDialog
import com.landaren.combo.support.ToastUtils
import com.landaren.combo.views.TwoButtonCustomDialogLayout
import com.dalvivex.sdk.platform.SdkActivity
import com.dalvivex.sdk.platform.common.mvp.BaseMvpActivity
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.module.pay.agegate.PaymentAgeValidator
import com.dalvivex.sdk.platform.module.pay.agegate.view.AgeEmailInputLayout
import com.dalvivex.sdk.platform.router.MDKOSRouter
import com.dalvivex.sdk.platform.trace.MDKOSTracker
import com.dalvivex.sdk.platform.trace.MDKOSTracker.AgeGateParentConsentEvent
import java.util.regex.Pattern

class AgeEmailInputActivity(
    sdkActivity: SdkActivity,
    intent: Intent
) : BaseMvpActivity<AgeEmailInputPresenter>(sdkActivity, intent) {

    init {
        // mPresenter is later used by the confirm dialog, so it is started before the layout is
        // shown.
        mPresenter.onCreate()

        // Missing extras fall back to empty strings, so an absent ticket still flows through
        // tracking and the request as an empty id.
        val ticketId = intent.getStringExtra("age_gate_ticket") ?: ""
        val payload = intent.getStringExtra("age_gate_payload") ?: ""
        val inputData = intent.getStringExtra("age_gate_input_data") ?: ""
        val fromViewDetail = intent.getBooleanExtra("age_gate_from_view_detail", false)

        // The reveal stage is traced only on a fresh entry; a return from the detail screen,
        // flagged by this extra, skips it.
        if (!fromViewDetail) {
            MDKOSTracker.traceParentConsent(
                AgeGateParentConsentEvent.TYPE_PAYMENT,
                AgeGateParentConsentEvent.STAGE_EMAIL_INPUT_REVEAL,
                ticketId
            )
        }

        val layout = AgeEmailInputLayout(sdkActivity, inputData, ticketId)
        layout.setMainStyleListener(object : TimeClickListener() {
            override fun onSingleClick(view: View?) {
                MDKOSTracker.traceParentConsent(
                    AgeGateParentConsentEvent.TYPE_PAYMENT,
                    AgeGateParentConsentEvent.STAGE_EMAIL_INPUT_NEXT,
                    ticketId
                )
                val email = layout.getInputEmail()
                submitParentEmail(ticketId, email, payload)
            }
        })
        layout.setViewDetailListener(object : TimeClickListener() {
            override fun onSingleClick(view: View?) {
                MDKOSTracker.traceParentConsent(
                    AgeGateParentConsentEvent.TYPE_PAYMENT,
                    AgeGateParentConsentEvent.STAGE_EMAIL_INPUT_VIEW_DETAIL,
                    ticketId
                )
                // The host is finished before routing, and the email typed so far is passed along
                // to the detail screen.
                mSdkActivity.finish()
                val email = layout.getInputEmail()
                MDKOSRouter.goToAgeGateViewDetail(ticketId, email)
            }
        })
        layout.setCloseOnClickListener { _ ->
            mSdkActivity.finish()
            PaymentAgeValidator.endAgeGateFlow()
        }
        sdkActivity.setContentView(layout)
    }

    /**
     * 校验并提交家长邮箱
     */
    private fun submitParentEmail(ticketId: String, email: String, payload: String) {
        if (EMAIL_PATTERN.matcher(email).matches()) {
            showConfirmParentEmailDialog(ticketId, email, payload)
        } else {
            //邮箱格式验证失败
            ToastUtils.show(OSTools.getString("payment_age_gate_invalid_email"))
        }
    }

    private fun showConfirmParentEmailDialog(ticketId: String, email: String, payload: String) {
        // Declared first as null so the button callbacks below can refer to the dialog they belong
        // to.
        var confirmDialog: Dialog? = null
        confirmDialog = TwoButtonCustomDialog(
            ComboApplication.getCurrentActivity(),
            object : TwoButtonCustomDialogLayout.OnClickListener {
                override fun onLeftButtonClick() {
                    confirmDialog?.dismiss()
                    MDKOSTracker.traceParentConsent(
                        AgeGateParentConsentEvent.TYPE_PAYMENT,
                        AgeGateParentConsentEvent.STAGE_EMAIL_INPUT_CONFIRM_CANCEL,
                        ticketId
                    )
                }

                override fun onRightButtonClick() {
                    confirmDialog?.dismiss()
                    // The dialog closes before the request starts, and the presenter receives the
                    // payload along with ticket and email.
                    mPresenter.ageUpdateTicket(ticketId, email, payload)
                    MDKOSTracker.traceParentConsent(
                        AgeGateParentConsentEvent.TYPE_PAYMENT,
                        AgeGateParentConsentEvent.STAGE_EMAIL_INPUT_CONFIRM_CONFIRM,
                        ticketId
                    )
                }
            },
            OSTools.getString("payment_age_gate_email_confirm_title"),
            PaymentAgeValidator.getConfirmTips(email),
            OSTools.getString("payment_age_gate_email_confirm_cancel_btn"),
            OSTools.getString("payment_age_gate_email_confirm_confirm_btn")
        )
        confirmDialog?.show()
        // Touch-outside and back are disabled, so the dialog closes only through its two buttons.
        confirmDialog?.setCanceledOnTouchOutside(false)
        confirmDialog?.setCancelable(false)
        MDKOSTracker.traceParentConsent(
            AgeGateParentConsentEvent.TYPE_PAYMENT,
            AgeGateParentConsentEvent.STAGE_EMAIL_INPUT_CONFIRM_REVEAL,
            ticketId
        )
    }

    override fun onBackPressed(isKeyboardBackPressed: Boolean) {
        mSdkActivity.finish()
        PaymentAgeValidator.endAgeGateFlow()
    }

    override fun getPresenter(): AgeEmailInputPresenter {
        return AgeEmailInputPresenter(this)
    }

    companion object {
        val EMAIL_PATTERN: Pattern = Pattern.compile(
            "^[a-zA-Z0-9._-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]{2,16}$"
        )
    }
}
