package com.dalvivex.sdk.platform.module.pay.google.core.util

import com.dalvivex.sdk.platform.module.pay.webcheckout.WebCheckoutUrlBuilder

/**
 * Where a payment flow ended: Google Play billing finished with an order number, or a page the
 * player still has to open (the web checkout page, or the Top-Up Center of an alternative billing
 * program).
 */
sealed class PayFlowOutcome {
    data class GooglePlayBillingFinished(val orderNo: String) : PayFlowOutcome()

    data class ReadyToCheckoutPage(
        val pageParams: WebCheckoutUrlBuilder.CheckOutPageParams,
        val sessionId: String,
    ) : PayFlowOutcome()

    data class ReadyToLaunchUserChoiceBilling(val url: String, val displayMode: String?) : PayFlowOutcome()

    data class ReadyToLaunchExternalPayments(val url: String, val displayMode: String?) : PayFlowOutcome()

    data class ReadyToLaunchExternalOffer(val url: String) : PayFlowOutcome()
}

/** How a payment page is opened: in a Custom Tab or in the external browser. */
enum class PaymentLaunchMode {
    CUSTOM_TAB,
    EXTERNAL_BROWSER,
}
