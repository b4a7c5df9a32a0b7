/*
 * Holds one payment request as a mutable record: an integer amount plus nullable text for product,
 * order, currency and platform details.
 */
package com.torvinor.forMDKOS.data

/**
 * Equality, hashCode and copy cover all twelve fields, and every field is a var, so any holder can
 * change them.
 */
data class PayData(
        var amount: Int,
        var gameProductId: String?,
        var productName: String?,
        var productDesc: String?,
        var expand: String?,
        var orderId: String?,
        var currency: String?,
        var foreignSerial: String?,
        var encodeOrder: String?,
        var goodsPlat: String?,
        var bizMeta: String?,
        var priceTier: String?
)
