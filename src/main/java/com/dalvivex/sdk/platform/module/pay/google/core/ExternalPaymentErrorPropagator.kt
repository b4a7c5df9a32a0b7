package com.dalvivex.sdk.platform.module.pay.google.core

import com.android.billingclient.api.BillingClient
import com.dalvivex.sdk.platform.module.pay.google.core.util.PayFlowOutcome
import rx.Observable

// Re-emits the captured error once the billing client is available.
internal class ExternalPaymentErrorPropagator(
        private val t: Throwable
) : (BillingClient) -> Observable<out PayFlowOutcome> {

    /**
     * The billing client is ignored, and every call uses the same Throwable captured at
     * construction.
     */
    override fun invoke(billingClient: BillingClient): Observable<out PayFlowOutcome> {
        return Observable.error(t)
    }
}
