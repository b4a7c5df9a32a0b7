/*
 * Holds one tracking record; stayactivetime defaults to 300, and base-class arguments come from
 * WalletDataCenter each construction.
 */
package com.landaren.zennorio.track

import androidx.annotation.Keep
import app.input.WalletDataCenter

@Keep
data class TrackPlayerNoActionOutKnockWindow(
    val transno: String,
    val durationtime: Long,
    val stayactivetime: Int = 300,
) : CommonTrackBodyInfo(WalletDataCenter.getFreeTime(), WalletDataCenter.getCoinCount())
