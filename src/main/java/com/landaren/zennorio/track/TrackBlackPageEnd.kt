package com.landaren.zennorio.track

import androidx.annotation.Keep
import app.input.WalletDataCenter

/**
 * 全页黑色图层结束
 * @param gameBiz 游戏标识
 * @param stay_time 时长
 */
@Keep
data class TrackBlackPageEnd(
        val transno: String,
        val gameBiz: String,
        val stay_time: Long,
        val result: Int
) : CommonTrackBodyInfo(WalletDataCenter.getFreeTime(), WalletDataCenter.getCoinCount())
