package com.dalvivex.sdk.platform.module.pay.google.core

import com.android.billingclient.api.BillingClient

/**
 * Exception for external offer program errors
 */
open class ExternalOfferException(
    message: String,
    responseCode: Int = BillingClient.BillingResponseCode.ERROR
) : BillingProgramException(message, responseCode)
