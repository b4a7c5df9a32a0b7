/*
 * Tracking payload with a numeric type and a Gamepad string, plus the shared base values.
 */
package com.landaren.zennorio.track

import androidx.annotation.Keep
import app.input.WalletDataCenter

@Keep
data class TrackPlayerGamepadState(
    val type: Int,
    val Gamepad: String
) : CommonTrackBodyInfo(
    WalletDataCenter.getFreeTime(), WalletDataCenter.getCoinCount())
