package com.dalvivex.sdk.platform.module.pay.google.core

import com.android.billingclient.api.BillingClient
import com.dalvivex.sdk.platform.module.pay.google.core.util.PayFlowOutcome
import rx.Observable

// Ignores the billing client and returns the captured Google Play Billing flow.
internal class FallbackToGpbSelector(
        private val gpb: Observable<PayFlowOutcome>
) : (BillingClient) -> Observable<out PayFlowOutcome> {

    /**
     * The billing client is unused, and every call returns the same captured flow.
     */
    override fun invoke(it: BillingClient): Observable<out PayFlowOutcome> {
        return gpb
    }
}
