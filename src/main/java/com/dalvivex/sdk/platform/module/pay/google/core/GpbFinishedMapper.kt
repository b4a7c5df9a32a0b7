/*
 * Converts a Google Play Billing result string, as is, into a
 * PayFlowOutcome.GooglePlayBillingFinished outcome.
 */
package com.dalvivex.sdk.platform.module.pay.google.core

import com.dalvivex.sdk.platform.module.pay.google.core.util.PayFlowOutcome

internal object GpbFinishedMapper : (String) -> PayFlowOutcome {

    override fun invoke(result: String): PayFlowOutcome {
        return PayFlowOutcome.GooglePlayBillingFinished(result)
    }
}
