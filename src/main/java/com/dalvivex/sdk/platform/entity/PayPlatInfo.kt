/*
 * Pairs a name with an optional PriceTier, mapped from JSON keys by Gson.
 */
package com.dalvivex.sdk.platform.entity

import com.google.gson.annotations.SerializedName

data class PayPlatInfo(
    @SerializedName("name")
    val name: String = "",
    @SerializedName("price_tier")
    val priceTier: PriceTier? = null,
)
