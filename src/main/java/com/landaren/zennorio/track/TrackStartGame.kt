package com.landaren.zennorio.track

import androidx.annotation.Keep
import app.input.WalletDataCenter

/**
 * 开始或者结束game行为
 */
@Keep
data class TrackStartGame(
    val transno: String,
    val vendorId: String = WalletDataCenter.getCloudType(),
    val entrance: Int = WalletDataCenter.getRetryLevel()
) : CommonTrackBodyInfo(
    WalletDataCenter.getFreeTime(), WalletDataCenter.getCoinCount())
