/*
 * Tracking record closing a no-game-action stage; the base-class wallet values are read at
 * construction.
 */
package com.landaren.zennorio.track

import androidx.annotation.Keep

import app.input.WalletDataCenter

@Keep
data class TrackPlayerNoGameActionEnd(
    val transno: String,    // 流水id
    val stage: String,       // 阶段
    val stage_duration: Int,       // 阶段时长
    val durationtime: Long,         // 持续时长
) : CommonTrackBodyInfo(WalletDataCenter.getFreeTime(), WalletDataCenter.getCoinCount())
