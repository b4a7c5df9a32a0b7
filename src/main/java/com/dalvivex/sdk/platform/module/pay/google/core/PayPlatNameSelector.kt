/*
 * Maps a PayPlatInfo to its name, returned as a CharSequence, the form a joinToString transform
 * takes.
 */
package com.dalvivex.sdk.platform.module.pay.google.core

import com.dalvivex.sdk.platform.entity.PayPlatInfo

internal object PayPlatNameSelector : (PayPlatInfo) -> CharSequence {
    override fun invoke(pay_plat: PayPlatInfo): CharSequence {
        return pay_plat.name
    }
}
