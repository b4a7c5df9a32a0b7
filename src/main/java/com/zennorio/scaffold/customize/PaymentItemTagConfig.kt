/*
 * Holds left and right label padding as plain Ints; any value, negative included, is accepted.
 */
package com.zennorio.scaffold.customize

import androidx.annotation.Keep

@Keep
data class PaymentItemTagConfig(
    val labelPaddingLeft: Int,
    val labelPaddingRight: Int
)
