/*
 * Holds the game token that Gson reads from the "game_token" JSON key.
 */
package com.landaren.gamecloud.playcenter.http.entity

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class GameTokenEntity(
    @SerializedName("game_token")
    val gameToken: String = ""
)
