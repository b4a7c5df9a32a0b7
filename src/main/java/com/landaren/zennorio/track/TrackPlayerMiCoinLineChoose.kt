/*
 * Immutable tracking record holding op and transno; any omitted field and both base-class
 * arguments are read from WalletDataCenter each time an instance is created.
 */
package com.landaren.zennorio.track

import androidx.annotation.Keep
import app.input.WalletDataCenter

@Keep
data class TrackPlayerMiCoinLineChoose(
    val op: Int,
    val transno: String,
    val vendorId: String = WalletDataCenter.getCloudType(),
    val gameBiz: String = "hk4e_global",
    val entrance: Int = WalletDataCenter.getRetryLevel(),
) : CommonTrackBodyInfo(WalletDataCenter.getFreeTime(), WalletDataCenter.getCoinCount())
