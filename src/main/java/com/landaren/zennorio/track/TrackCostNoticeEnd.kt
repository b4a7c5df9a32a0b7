package com.landaren.zennorio.track

import androidx.annotation.Keep
import app.input.WalletDataCenter

/**
 * 点击收费确认弹窗
 * */
@Keep
data class TrackCostNoticeEnd(
    val transno: String,
    //游戏id
    val gameBiz: String,
    //弹窗结果
    val result: Int,
    //true表示打上勾了
    val checkBox: Boolean
) : CommonTrackBodyInfo(
    WalletDataCenter.getFreeTime(), WalletDataCenter.getCoinCount())
