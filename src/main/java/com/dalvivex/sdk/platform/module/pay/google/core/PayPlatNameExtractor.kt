/*
 * Mapping function that selects a PayPlatInfo's name as a CharSequence.
 */
package com.dalvivex.sdk.platform.module.pay.google.core

import com.dalvivex.sdk.platform.entity.PayPlatInfo

internal object PayPlatNameExtractor : (PayPlatInfo) -> CharSequence {
    override fun invoke(platInfo: PayPlatInfo): CharSequence = platInfo.name
}
