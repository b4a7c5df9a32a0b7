/*
 * Gson model pairing a default level name with named SensorLevel entries.
 */
package com.landaren.gamecloud.playcenter.entity

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class SensorLevels(
    @SerializedName("default_level")
    val defaultLevel: String,
    val levels: Map<String, SensorLevel>,
)
