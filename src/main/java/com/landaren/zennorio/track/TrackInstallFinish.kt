/*
 * Install result event; isPass is an Int flag, and free time and coin count are read from
 * WalletDataCenter on construction.
 */
package com.landaren.zennorio.track

import androidx.annotation.Keep

import app.input.WalletDataCenter

@Keep
data class TrackInstallFinish(
    // 安装包名
    val apk: String,
    // 安装包md5
    val md5: String,
    // 目标版本
    val targetVersion: String,
    // 是否通过
    val isPass: Int
) : CommonTrackBodyInfo(WalletDataCenter.getFreeTime(), WalletDataCenter.getCoinCount())
