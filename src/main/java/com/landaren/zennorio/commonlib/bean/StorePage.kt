/*
 * Carries a store page's image URLs and button color as strings, each empty unless set.
 */
package com.landaren.zennorio.commonlib.bean

import androidx.annotation.Keep

@Keep
data class StorePage(
    val character_url: String = "",
    val character_background_url: String = "",
    val cloud_item_title_url: String = "",
    val game_item_title_url: String = "",
    val button_color: String = "",
)
