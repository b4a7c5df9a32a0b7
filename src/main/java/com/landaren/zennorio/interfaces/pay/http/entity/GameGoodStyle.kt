package com.landaren.zennorio.interfaces.pay.http.entity

/**
 * The display style of an in-game goods item, compared by name.
 */
enum class GameGoodStyle {
    ITEM_STYLE_LIMITED
}
