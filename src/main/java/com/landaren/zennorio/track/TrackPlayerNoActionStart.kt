/*
 * Tracking record for a no-action start.
 */
package com.landaren.zennorio.track

import androidx.annotation.Keep

import app.input.WalletDataCenter

/**
 * Each instance captures the wallet's free time and coin count at the moment it is constructed.
 */
@Keep
data class TrackPlayerNoActionStart(
    val transno: String,    // 流水id
    val stayactivetime: Int = 300,       // 保持活跃时长
    val alreadyrecordtime: Int,       // 已记录时长
) : CommonTrackBodyInfo(WalletDataCenter.getFreeTime(), WalletDataCenter.getCoinCount())
