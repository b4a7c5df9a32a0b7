/*
 * Gson-mapped payload identifying a player by game_biz, region, uid and player_level.
 */
package com.landaren.zennorio.interfaces.remind

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class RedDotRequest(
    @SerializedName("game_biz")
    val gameBiz: String,
    val region: String,
    val uid: Int,
    @SerializedName("player_level")
    val playLevel: Int,
)
