/*
 * Holds a setting's name, its before and after values and a source code, with a vendorId that
 * defaults to WalletDataCenter.getCloudType().
 */
package com.landaren.zennorio.track

import androidx.annotation.Keep

import app.input.WalletDataCenter

/**
 * Both base-class values come from WalletDataCenter each time an instance is constructed.
 */
@Keep
data class TrackPlayerSettingInfoSummary(
        val SettingName: String,
        val before: String,
        val after: String,
        val source: Int,
        val vendorId: String = WalletDataCenter.getCloudType(),
) : CommonTrackBodyInfo(
        WalletDataCenter.getFreeTime(), WalletDataCenter.getCoinCount(),
)
