/*
 * Wraps GooglePlayBillingFlow.execute as a BillingClient-to-Observable function, so the billing
 * flow can be chained after a step that yields the client.
 */
package com.dalvivex.sdk.platform.module.pay.google.core

import android.app.Activity
import com.android.billingclient.api.BillingClient
import com.dalvivex.sdk.platform.module.pay.PayModel
import com.dalvivex.sdk.platform.module.pay.google.GoogleIABAgent
import com.dalvivex.sdk.platform.module.pay.google.core.util.PayFlowState
import rx.Observable

// Runs the Google Play Billing flow once the billing client is available.
internal class ExternalPaymentErrorGpbFlowTwo(
        private val gpbFlow: GooglePlayBillingFlow,
        private val activity: Activity,
        private val payModel: PayModel,
        private val payAgent: GoogleIABAgent,
        private val state: PayFlowState
) : (BillingClient) -> Observable<out String> {

    /**
     * The argument is not passed to execute; only the constructor's activity, pay model, agent and
     * shared state are. A new execute call is made on each invoke.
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
