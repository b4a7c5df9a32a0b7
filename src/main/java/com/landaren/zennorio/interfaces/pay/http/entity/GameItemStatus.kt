package com.landaren.zennorio.interfaces.pay.http.entity

/**
 * The purchase status of an in-game goods item, compared by name.
 */
enum class GameItemStatus {
    GAME_ITEM_STATUS_BUY_NOT_ALLOWED,
    GAME_ITEM_STATUS_LEVEL_NOT_ALLOWED,
    GAME_ITEM_STATUS_TIME_NOT_ALLOWED,
    GAME_ITEM_STATUS_TRIGGER_LIMIT
}
