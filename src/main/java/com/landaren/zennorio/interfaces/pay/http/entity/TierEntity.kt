/*
 * Describes price tiers: a suggested currency and tier version, plus tiers that each carry
 * per-country prices under a tier id.
 */
package com.landaren.zennorio.interfaces.pay.http.entity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class TierEntity {
    @Expose
    @SerializedName("suggest_currency")
    var suggestCurrency = ""

    @Expose
    @SerializedName("price_tier_version")
    var priceTierVersion: Int? = null

    var tiers: List<TierItem>? = null

    class TierItem {
        @Expose
        @SerializedName("tier_id")
        var tierId = ""

        @Expose
        @SerializedName("t_price")
        var tierPrice: List<PriceItem>? = null
    }

    class PriceItem {
        var country: String? = ""
        var currency: String? = ""
        var symbol: String? = ""
        /**
         * Unlike the other PriceItem fields, price starts null rather than empty, so a missing
         * price stays distinguishable.
         */
        var price: String? = null
    }
}
