/*
 * Groups the checkout page context, the created order, and the product detail so they can be
 * passed along as one value.
 */
package com.dalvivex.sdk.platform.module.pay.google.core.util

import com.dalvivex.sdk.platform.entity.CreateOrderEntity
import com.dalvivex.sdk.platform.module.pay.google.compat.ProductDetailCompat
import com.dalvivex.sdk.platform.module.pay.webcheckout.WebCheckoutUrlBuilder

internal data class CheckoutPrepResult(
    val ctx: WebCheckoutUrlBuilder.CheckoutPageContext,
    val createOrderEntity: CreateOrderEntity,
    val skuDetails: ProductDetailCompat,
)
