package com.landaren.zennorio.track

import androidx.annotation.Keep
import app.input.WalletDataCenter

/**
 * 进入倒计时弹窗
 * */
@Keep
data class TrackCostNoticeStart(
    val transno: String,
    val gameBiz: String
) : CommonTrackBodyInfo(
    WalletDataCenter.getFreeTime(), WalletDataCenter.getCoinCount())
