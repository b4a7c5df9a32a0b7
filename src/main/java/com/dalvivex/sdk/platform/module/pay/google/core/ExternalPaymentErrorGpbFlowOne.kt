/*
 * Wraps GooglePlayBillingFlow.execute as a function of a BillingClient, so the billing flow can be
 * passed wherever a BillingClient-to-Observable function is expected.
 */
package com.dalvivex.sdk.platform.module.pay.google.core

import android.app.Activity
import com.android.billingclient.api.BillingClient
import com.dalvivex.sdk.platform.module.pay.PayModel
import com.dalvivex.sdk.platform.module.pay.google.GoogleIABAgent
import com.dalvivex.sdk.platform.module.pay.google.core.util.PayFlowState
import rx.Observable

// Runs the Google Play Billing flow once the billing client is available.
internal class ExternalPaymentErrorGpbFlowOne(
        private val gpbFlow: GooglePlayBillingFlow,
        private val activity: Activity,
        private val payModel: PayModel,
        private val payAgent: GoogleIABAgent,
        private val state: PayFlowState
) : (BillingClient) -> Observable<out String> {

    /**
     * The billing client is not forwarded. Execute receives only the activity, pay model, agent
     * and shared state, and each invoke starts a fresh execute call.
     */
    override fun invoke(billingClient: BillingClient): Observable<out String> {
        return gpbFlow.execute(
                activity,
                payModel,
                payAgent,
                state
        )
    }
}
