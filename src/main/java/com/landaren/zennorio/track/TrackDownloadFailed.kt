package com.landaren.zennorio.track

import androidx.annotation.Keep
import app.input.WalletDataCenter

/**
 * 游戏增量ota下载失败上报
 * */
@Keep
data class TrackDownloadFailed(
    //默认传hk4e_global
    val gameBiz: String = "hk4e_global",
    //升级类型
    val updateType: Int,
    //目标游戏版本号
    val targetVersion: String,
    //失败原因
    val reason: Int,
) : CommonTrackBodyInfo(
    WalletDataCenter.getFreeTime(), WalletDataCenter.getCoinCount())
