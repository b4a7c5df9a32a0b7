/*
 * Holds one tracking event whose base values, free time and coin count, are read from
 * WalletDataCenter each time an instance is built.
 */
package com.landaren.zennorio.track

import androidx.annotation.Keep
import app.input.WalletDataCenter

@Keep
data class TrackPlayerPicQualityStrengthenFirstShow(
    val vendorId: String = WalletDataCenter.getCloudType(),
    val gameBiz: String = "hk4e_global",
    val transno: String,
    val result: Int
) : CommonTrackBodyInfo(WalletDataCenter.getFreeTime(), WalletDataCenter.getCoinCount())
