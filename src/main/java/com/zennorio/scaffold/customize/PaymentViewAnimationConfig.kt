/*
 * Holds animation settings for a payment view: one duration that defaults to 0f, and six nullable
 * PaymentViewAnimationItem lists that callers must always pass, even as null.
 */
package com.zennorio.scaffold.customize

import androidx.annotation.Keep

@Keep
data class PaymentViewAnimationConfig(
    val tabButtonAnimationDuration: Float = 0f,
    val textPurchaseEventsMainTitle: List<PaymentViewAnimationItem>?,
    val textPurchaseEventsSubTitle: List<PaymentViewAnimationItem>?,
    val portraitView: List<PaymentViewAnimationItem>?,
    val gameGoodsListView: List<PaymentViewAnimationItem>?,
    val appGoodsTitle: List<PaymentViewAnimationItem>?,
    val appGoodsView: List<PaymentViewAnimationItem>?
)
