/*
 * Tracking record opening a no-game-action stage.
 */
package com.landaren.zennorio.track

import androidx.annotation.Keep

import app.input.WalletDataCenter

/**
 * Wallet values go to the base class, so data-class equality ignores them.
 */
@Keep
data class TrackPlayerNoGameActionStart(
    val transno: String,    // 流水id
    val stage: String,       // 阶段
    val stage_duration: Int,       // 阶段时长
) : CommonTrackBodyInfo(WalletDataCenter.getFreeTime(), WalletDataCenter.getCoinCount())
