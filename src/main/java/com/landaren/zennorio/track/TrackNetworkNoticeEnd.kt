/*
 * Holds a tracking record whose parent fields come from WalletDataCenter calls made at each
 * construction.
 */
package com.landaren.zennorio.track

import androidx.annotation.Keep
import app.input.WalletDataCenter

@Keep
data class TrackNetworkNoticeEnd(
    val transno: String,
    val gameBiz: String,
    val source: Int,
    val result: Int
) : CommonTrackBodyInfo(
    WalletDataCenter.getFreeTime(), WalletDataCenter.getCoinCount())
