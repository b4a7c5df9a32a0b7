package com.landaren.zennorio.track

import androidx.annotation.Keep
import app.input.WalletDataCenter

/**
 * 开始或者结束时长行为
 */
@Keep
class TrackTime(
    val duration: Long,
    val startTime: String
) : CommonTrackBodyInfo(
    WalletDataCenter.getFreeTime(), WalletDataCenter.getCoinCount())
