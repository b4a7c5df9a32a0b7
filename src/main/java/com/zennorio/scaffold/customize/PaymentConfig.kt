/*
 * Groups two PaymentItemTagConfig values, cloudpassTag and springFesTag, in one kept data class.
 */
package com.zennorio.scaffold.customize

import androidx.annotation.Keep

@Keep
data class PaymentConfig (
    val cloudpassTag:PaymentItemTagConfig,
    val springFesTag:PaymentItemTagConfig
)
