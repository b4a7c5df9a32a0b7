/*
 * Maps short product-name strings to enum constants, each constant storing its string in
 * productName, and fromProductName reverses that mapping.
 */
package com.landaren.platform.account.oversea.sdk

enum class LandaDorProducts(val productName: String) {
    DEFAULT("default"),
    HOYOLAB("hoyolab"),
    HONKAI_IMPACT_3RD("bh3"),
    HONKAI_STAR_RAIL("hkrpg"),
    GENSHIN_IMPACT("hk4e"),
    TEARS_OF_THEMIS("nxx"),
    ZENLESS_ZONE_ZERO("nap"),
    ABC("abc");

    companion object {
        /**
         * Null and unmatched strings fall back to DEFAULT, so "default" also resolves there and
         * lookup never throws, unlike valueOf.
         */
        fun fromProductName(name: String?) =
            when (name) {
                "bh3" -> HONKAI_IMPACT_3RD
                "nap" -> ZENLESS_ZONE_ZERO
                "hkrpg" -> HONKAI_STAR_RAIL
                "hk4e" -> GENSHIN_IMPACT
                "hoyolab" -> HOYOLAB
                "nxx" -> TEARS_OF_THEMIS
                "abc" -> ABC
                else -> DEFAULT
            }

    }
}
