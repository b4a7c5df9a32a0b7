/*
 * Holds optional bonus and count values read from JSON. Every field is nullable and mutable.
 */
package com.dalvivex.sdk.platform.entity

import com.google.gson.annotations.SerializedName

/**
 * Every parameter defaults to null, so Kotlin also generates a no-argument constructor for this
 * class.
 */
class VirtualCurrency(
    @SerializedName("bonus_once_eligible") var bonusOnceEligible: Boolean? = null,
    @SerializedName("count_bonus") var countBonus: Int? = null,
    @SerializedName("bonus_icon_url") var bonusIconUrl: String? = null,
    @SerializedName("count") var count: Int? = null
){
    override fun toString(): String {
        return "VirtualCurrency(bonusOnceEligible=$bonusOnceEligible, countBonus=$countBonus, bonusIconUrl=$bonusIconUrl, count=$count)"
    }
}
