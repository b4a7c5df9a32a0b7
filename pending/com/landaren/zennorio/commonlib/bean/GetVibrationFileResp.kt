/*
 * Gson-parsed reply with strong, weak and optional game vibration groups; any may be null.
 */
package com.landaren.zennorio.commonlib.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class GetVibrationFileResp(
    val strong: VibrationGroup?,
    val weak: VibrationGroup?,
    @SerializedName("game_vibration")
    val gameVibration: GameVibration? = null
)
