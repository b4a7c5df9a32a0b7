/*
 * Immutable tier record that Gson maps from JSON keys; enable is an Int, and only symbol and
 * amountDisplay may be null.
 */
package com.dalvivex.sdk.platform.entity

import com.google.gson.annotations.SerializedName

data class PriceTier(
    @SerializedName("enable")
    val enable: Int = 0,
    @SerializedName("country")
    val country: String = "",
    @SerializedName("currency")
    val currency: String = "",
    @SerializedName("price")
    val price: String = "",
    @SerializedName("symbol")
    val symbol: String? = null,
    @SerializedName("amount_display")
    val amountDisplay: String ?= null,
)
