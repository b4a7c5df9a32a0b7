/*
 * Runtime exception for billing failures that carries a response code, ERROR by default.
 */
package com.dalvivex.sdk.platform.module.pay.google.core

import com.android.billingclient.api.BillingClient.BillingResponseCode

open class BillingProgramException(message: String, val responseCode: Int = BillingResponseCode.ERROR) :
    RuntimeException(message)
