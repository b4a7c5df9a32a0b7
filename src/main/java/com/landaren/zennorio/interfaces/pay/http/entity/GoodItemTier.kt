package com.landaren.zennorio.interfaces.pay.http.entity

/**
 * The price tiers of a goods item, compared by name.
 */
enum class GoodItemTier {
    Tier_1,
    Tier_15,
    Tier_30,
    Tier_5,
    Tier_50,
    Tier_60
}
