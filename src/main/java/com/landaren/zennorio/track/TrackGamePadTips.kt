/*
 * Holds transno; its CommonTrackBodyInfo base receives WalletDataCenter's free time and coin
 * count, read when each instance is built.
 */
package com.landaren.zennorio.track

import androidx.annotation.Keep
import app.input.WalletDataCenter

@Keep
data class TrackGamePadTips(
    val transno: String
) : CommonTrackBodyInfo(
    WalletDataCenter.getFreeTime(), WalletDataCenter.getCoinCount())
