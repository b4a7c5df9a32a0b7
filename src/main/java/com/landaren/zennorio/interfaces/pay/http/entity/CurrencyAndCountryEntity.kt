/*
 * Gson-mapped holder for a price tier version plus country and currency strings, each read from
 * its snake-case key.
 */
package com.landaren.zennorio.interfaces.pay.http.entity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CurrencyAndCountryEntity {
    /**
     * Stays null when the JSON omits this key.
     */
    @Expose
    @SerializedName("price_tier_version")
    var priceTierVersion: Int? = null

    @Expose
    @SerializedName("country")
    var country: String = ""

    @Expose
    @SerializedName("currency")
    var currency: String = ""
}
