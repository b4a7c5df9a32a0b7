/*
 * Tracking record whose base-class values are read from WalletDataCenter at creation;
 * stayactivetime is 300 unless the caller passes it.
 */
package com.landaren.zennorio.track

import androidx.annotation.Keep
import app.input.WalletDataCenter

@Keep
data class TrackPlayerNoActionEnd(
    val transno: String,
    val durationtime: Long,
    val stayactivetime: Int = 300,
    val op: Int,
) : CommonTrackBodyInfo(WalletDataCenter.getFreeTime(), WalletDataCenter.getCoinCount())
