/*
 * Shows the resend-email screen of the payment age gate and wires up its buttons. The init block
 * reads the ticket, parent email and cool-down from the intent, builds an AgeEmailResendLayout
 * with them and logs a reveal event. Pressing resend asks AgeEmailResendPresenter to resend, and
 * on success the presenter calls startTiming to restart the layout's countdown. Close and back
 * both finish the screen and end the age-gate flow.
 */
package com.dalvivex.sdk.platform.module.pay.agegate.needvpc

import android.content.Intent
import android.view.View

import com.landaRen.support.view.TimeClickListener
import com.dalvivex.sdk.platform.SdkActivity
import com.dalvivex.sdk.platform.common.mvp.BaseMvpActivity
import com.dalvivex.sdk.platform.module.pay.agegate.PaymentAgeValidator
import com.dalvivex.sdk.platform.module.pay.agegate.view.AgeEmailResendLayout
import com.dalvivex.sdk.platform.trace.MDKOSTracker
import com.dalvivex.sdk.platform.trace.MDKOSTracker.AgeGateParentConsentEvent

class AgeEmailResendActivity(sdkActivity: SdkActivity, intent: Intent) : BaseMvpActivity<AgeEmailResendPresenter>(sdkActivity, intent) {

    val mLayout: AgeEmailResendLayout

    override fun getPresenter(): AgeEmailResendPresenter {
        return AgeEmailResendPresenter(this)
    }

    init {
        mPresenter.onCreate()

        // Each missing extra falls back to "" or 0, so the layout always receives non-null values.
        val ticket_id = intent?.getStringExtra("age_gate_ticket") ?: ""
        val input_data = intent?.getStringExtra("age_gate_payload") ?: ""
        val parent_email = intent?.getStringExtra("age_gate_parent_email") ?: ""
        val cool_down = intent?.getIntExtra("age_gate_cool_down", 0) ?: 0

        var view = AgeEmailResendLayout(sdkActivity, cool_down, parent_email)
        mLayout = view
        view.setMainStyleListener(object : TimeClickListener() {
            override fun onSingleClick(v: View?) {
                // The request is sent before the resend click is traced.
                submitResendEmail(ticket_id, input_data)
                MDKOSTracker.traceParentConsent(AgeGateParentConsentEvent.TYPE_PAYMENT, AgeGateParentConsentEvent.STAGE_EMAIl_RESEND_RESEND, ticket_id)
            }
        })
        view.setCloseOnClickListener(View.OnClickListener {
            mSdkActivity.finish()
            PaymentAgeValidator.endAgeGateFlow()
            MDKOSTracker.traceParentConsent(AgeGateParentConsentEvent.TYPE_PAYMENT, AgeGateParentConsentEvent.STAGE_EMAIl_RESEND_CLOSE, ticket_id)
        })
        sdkActivity.setContentView(view)
        MDKOSTracker.traceParentConsent(AgeGateParentConsentEvent.TYPE_PAYMENT, AgeGateParentConsentEvent.STAGE_EMAIL_RESEND_REVEAL, ticket_id)
    }
    private fun submitResendEmail(ticketId: String, inputData: String) {
        mPresenter.ageEmailResend(ticketId)
    }
    override fun onBackPressed(isActivated: Boolean) {
        mSdkActivity.finish()
        PaymentAgeValidator.endAgeGateFlow()
    }

    /**
     * AgeEmailResendPresenter calls this after a successful resend. mLayout is assigned in init,
     * so this is usable once construction has finished.
     */
    fun startTiming(seconds: Int) {
        mLayout.startTiming(seconds)
    }
}
