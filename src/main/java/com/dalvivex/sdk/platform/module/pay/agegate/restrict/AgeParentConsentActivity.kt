/*
 * Shows the parental-consent screen of the age-gated payment flow inside a host SdkActivity. On
 * construction it reads the ticket, cooldown and parent email from the intent, builds the layout,
 * wires the resend and close buttons, sets the layout as the content view and traces a reveal
 * event. A resend goes through submitSendEmail to the presenter, which calls startTiming after a
 * successful request. Closing or going back finishes the host and ends the age-gate flow. Each
 * method first checks the shared companion m__m and hands the call to it when it claims that
 * method's index.
 */
package com.dalvivex.sdk.platform.module.pay.agegate.restrict

import android.content.Intent
import android.view.View
import com.landaRen.support.view.TimeClickListener
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.SdkActivity
import com.dalvivex.sdk.platform.common.mvp.BaseMvpActivity
import com.dalvivex.sdk.platform.module.pay.agegate.PaymentAgeValidator
import com.dalvivex.sdk.platform.module.pay.agegate.view.AgeParentConsentLayout
import com.dalvivex.sdk.platform.trace.MDKOSTracker
import com.dalvivex.sdk.platform.trace.MDKOSTracker.AgeGatePaymentRestrictEvent

class AgeParentConsentActivity (sdkActivity: SdkActivity, intent: Intent) :
    BaseMvpActivity<AgeParentConsentPresenter>(
        sdkActivity,
        intent
    ) {
    /**
     * If the director claims index 1, its object is returned instead of the layout stored in init.
     */
    val mLayout: AgeParentConsentLayout
        get() {
            if (m__m != null && m__m!!.isRedirect(1)) {
                return m__m!!.invocationDispatch(1, this, emptyArray()) as AgeParentConsentLayout
            }
            return field
        }


    /**
     * The presenter gets this activity so it can later call startTiming and reach the host
     * activity.
     */
    override fun getPresenter(): AgeParentConsentPresenter =
        if (m__m != null && m__m!!.isRedirect(0)) {
            m__m!!.invocationDispatch(0, this, emptyArray()) as AgeParentConsentPresenter
        } else AgeParentConsentPresenter(this)

    /**
     * The show flag is ignored here, and unlike the close button no close event is traced.
     */
    override fun onBackPressed(show: Boolean) {
        if (m__m != null && m__m!!.isRedirect(4)) {
            m__m!!.invocationDispatch(4, this, arrayOf(show))
            return
        }
        mSdkActivity.finish()
        PaymentAgeValidator.endAgeGateFlow()
    }

    /**
     * Called by the presenter after a successful consent request, passing its COOL_DOWN of 60
     * seconds.
     */
    fun startTiming(seconds: Int) {
        if (m__m != null && m__m!!.isRedirect(2)) {
            m__m!!.invocationDispatch(2, this, arrayOf(seconds))
            return
        }
        mLayout.startTiming(seconds)
    }

    fun submitSendEmail(ticketId: String) {
        if (m__m != null && m__m!!.isRedirect(3)) {
            m__m!!.invocationDispatch(3, this, arrayOf(ticketId))
            return
        }
        mPresenter.requestParentConsent(ticketId)
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    init {
        mPresenter.onCreate()
        // A missing ticket becomes an empty string, which is still sent in requests and traced.
        val ticketId: String = intent.getStringExtra("age_gate_ticket") ?: ""
        intent.getStringExtra("age_gate_payload")
        // Without this extra the layout starts with a cooldown of 0.
        val cooldown = intent.getIntExtra("age_gate_cool_down", 0)
        val email = intent.getStringExtra("age_gate_parent_email") ?: ""
        mLayout = AgeParentConsentLayout(sdkActivity, cooldown, email)
        // Each single click sends a new request with the same ticket and traces a resend event,
        // whatever the request's outcome.
        mLayout.setMainStyleListener(object : TimeClickListener() {
            override fun onSingleClick(v: View?) {
                submitSendEmail(ticketId)
                MDKOSTracker.tracePaymentRestrict(AgeGatePaymentRestrictEvent.TYPE_UNSPECIFIC, AgeGatePaymentRestrictEvent.STAGE_PARENT_CONSENT_RESEND, ticketId)
            }
        })
        // The lambda hands the director a null receiver, so the activity is captured and passed as
        // the first argument along with the ticket and clicked view.
        val activity: AgeParentConsentActivity = this
        mLayout.setCloseOnClickListener(View.OnClickListener {
            if (m__m != null && m__m!!.isRedirect(5)) {
                m__m!!.invocationDispatch(5, null, arrayOf(activity, ticketId, it))
                return@OnClickListener
            }
            activity.mSdkActivity.finish()
            PaymentAgeValidator.endAgeGateFlow()
            MDKOSTracker.tracePaymentRestrict(AgeGatePaymentRestrictEvent.TYPE_UNSPECIFIC, AgeGatePaymentRestrictEvent.STAGE_PARENT_CONSENT_CLOSE, ticketId)
        })
        // The layout is shown only after both listeners are attached.
        sdkActivity.setContentView(mLayout)
        MDKOSTracker.tracePaymentRestrict(AgeGatePaymentRestrictEvent.TYPE_UNSPECIFIC, AgeGatePaymentRestrictEvent.STAGE_PARENT_CONSENT_REVEAL, ticketId)
    }

}
