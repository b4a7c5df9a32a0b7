/*
 * Wraps the finished Google Play Billing result string, unchanged, in
 * PayFlowOutcome.GooglePlayBillingFinished.
 */
package com.dalvivex.sdk.platform.module.pay.google.core

import com.dalvivex.sdk.platform.module.pay.google.core.util.PayFlowOutcome

internal object ExternalPaymentFinishedMapper : (String) -> PayFlowOutcome {

    override fun invoke(result: String): PayFlowOutcome {
        return PayFlowOutcome.GooglePlayBillingFinished(result)
    }
}
