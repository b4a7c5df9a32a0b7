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
    freeTime = WalletDataCenter.getFreeTime(), // 免费时间 分钟
    coinNum = WalletDataCenter.getCoinCount() // 币数量
)
