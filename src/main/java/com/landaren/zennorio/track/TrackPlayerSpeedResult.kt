/*
 * Holds a speed result with its transaction number, action timing and type; the base-class values
 * are read from WalletDataCenter at construction.
 */
package com.landaren.zennorio.track

import androidx.annotation.Keep

import app.input.WalletDataCenter

@Keep
data class TrackPlayerSpeedResult(
        val speed_trans_no: String,
        val action_timing: Int,
        val speed_result: String,
        val type: Int,
) : CommonTrackBodyInfo(
        WalletDataCenter.getFreeTime(), WalletDataCenter.getCoinCount(),
)
