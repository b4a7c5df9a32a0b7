/*
 * Setting click event that records wallet free time and coin count at construction; is_redspot
 * defaults to 0.
 */
package com.landaren.zennorio.track

import androidx.annotation.Keep
import app.input.WalletDataCenter

@Keep
data class TrackPlayerSettingClick(
    val settingno: String,
    val op: Int,
    val is_redspot : Int = 0
) : CommonTrackBodyInfo(
    WalletDataCenter.getFreeTime(), WalletDataCenter.getCoinCount())
