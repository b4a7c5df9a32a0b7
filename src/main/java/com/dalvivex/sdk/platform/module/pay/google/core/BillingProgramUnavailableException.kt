package com.dalvivex.sdk.platform.module.pay.google.core

import com.android.billingclient.api.BillingClient

/**
 * Exception thrown when a billing program is not available for this user/device
 */
class BillingProgramUnavailableException(
    program: String,
    responseCode: Int = BillingClient.BillingResponseCode.ERROR
) : BillingProgramException("$program not available for this user/device", responseCode)
