package com.landaren.zennorio.interfaces.pay.http.entity

/**
 * The tags of an in-game goods item, compared by name.
 */
enum class GameGoodTag {
    GAME_TAG_BONUS_CRYSTAL,
    GAME_TAG_BONUS_UGC_CRYSTAL,
    GAME_TAG_DAILY_GIFT_FREETIME,
    GAME_TAG_DOUBLE_CRYSTAL,
    GAME_TAG_GIFT_42_PLAYCARD,
    GAME_TAG_GIFT_7_PLAYCARD,
    GAME_TAG_LIMITED_GIFT_PLAYCARD,
    GAME_TAG_ONCE_GIFT_FREETIME,
    GAME_TAG_ONCE_GIFT_PLAYCARD,
    GAME_TAG_PURCHASE_LIMITED,
    GAME_TAG_PURCHASE_PROGRESS
}
