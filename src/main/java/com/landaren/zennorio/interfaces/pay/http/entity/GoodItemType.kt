package com.landaren.zennorio.interfaces.pay.http.entity

/** The goods types, by the names the server sends in a good's type and item_type. */
enum class GoodItemType {
    ITEM_TYPE_UNKNOWN,
    ITEM_TYPE_COIN,
    ITEM_TYPE_PLAY_CARD,
    ITEM_TYPE_CRYSTAL,
    ITEM_TYPE_MONTH_CARD,
    ITEM_TYPE_SMALL_BP,
    ITEM_TYPE_LARGE_BP,
    ITEM_TYPE_UPGRADE_BP,
    ITEM_TYPE_DISCOUNT_SMALL_BP,
    ITEM_TYPE_DISCOUNT_LARGE_BP,
    ITEM_TYPE_GACHA_PACK,
    ITEM_TYPE_DISCOUNT_PACK,
    ITEM_TYPE_AVATAR_SUPPLY_PACK,
    ITEM_TYPE_UGC_CRYSTAL,
    ITEM_TYPE_UGC_SMALL_BP,
    ITEM_TYPE_UGC_LARGE_BP,
    ITEM_TYPE_UGC_UPGRADE_BP
}
