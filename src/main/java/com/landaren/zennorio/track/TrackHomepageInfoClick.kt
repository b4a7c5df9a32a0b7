/*
 * Homepage info click event; vendorId defaults to WalletDataCenter's cloud type, and free time and
 * coin count are read from WalletDataCenter on each construction.
 */
package com.landaren.zennorio.track

import androidx.annotation.Keep

import app.input.WalletDataCenter

@Keep
data class TrackHomepageInfoClick(
    val gameBiz: String = "hk4e_global",
    // 游戏vendorId
    val vendorId: String = WalletDataCenter.getCloudType(),
    // info_url
    val info_url: String,
    // info_id
    val info_id: String,
    // 来源
    val source: Int = 1
) : CommonTrackBodyInfo(WalletDataCenter.getFreeTime(), WalletDataCenter.getCoinCount())
