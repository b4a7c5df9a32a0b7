/*
 * Holds one price in mutable, nullable fields that Gson maps from snake_case JSON keys, such as
 * amount_decimal to amountDecimal.
 */
package com.dalvivex.sdk.platform.entity

import com.google.gson.annotations.SerializedName

class Price(
    @SerializedName("amount")
    var amount: String? = null,
    @SerializedName("tier")
    var tier: String? = null,
    @SerializedName("currency_symbol")
    var currencySymbol: String? = null,
    @SerializedName("amount_decimal")
    var amountDecimal: Int? = null,
    @SerializedName("currency")
    var currency: String? = null,
    @SerializedName("amount_display") var amountDisplay: String? = null,
    @SerializedName("original_amount_display") var originalAmountDisplay: String? = null,
) {

    /**
     * This is a plain class, so toString is written out here; equals keeps identity semantics, so
     * equal fields don't make two Price objects equal.
     */
    override fun toString(): String {
        return "Price(amount=$amount, tier=$tier, currencySymbol=$currencySymbol, amountDecimal=$amountDecimal, currency=$currency, amountDisplay=$amountDisplay, originalAmountDisplay=$originalAmountDisplay)"
    }
}
