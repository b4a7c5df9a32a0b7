package com.landaren.zennorio.track

import androidx.annotation.Keep
import app.input.WalletDataCenter

/**
 * 升级弹框show
 * op: 操作
 * updateType: 升级类型
 * sourceType: 来源
 */
@Keep
data class TrackUpdateShow(
    val gameBiz: String = "hk4e_global",
    val op: Int,
    val updateType: Int,
    val sourceType: Int,
    val targetVersion: String,
    val transno: String
): CommonTrackBodyInfo(
    WalletDataCenter.getFreeTime(), WalletDataCenter.getCoinCount())
