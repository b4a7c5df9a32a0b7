package com.landaren.zennorio.track

import androidx.annotation.Keep
import app.input.WalletDataCenter

/**
 * 全页黑色图层开始
 * @param gameBiz 游戏标识
 */
@Keep
data class TrackBlackPageStart(
        val transno: String,
        val gameBiz: String
) : CommonTrackBodyInfo(WalletDataCenter.getFreeTime(), WalletDataCenter.getCoinCount())
