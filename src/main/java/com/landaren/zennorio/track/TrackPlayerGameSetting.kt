/*
 * Tracking payload that carries abtest_info_raw entries, each a map from string keys to values of
 * any type.
 */
package com.landaren.zennorio.track

import androidx.annotation.Keep
import app.input.WalletDataCenter

@Keep
data class TrackPlayerGameSetting(
    val abtest_info_raw: List<Map<String, Any>>
) : CommonTrackBodyInfo(
    WalletDataCenter.getFreeTime(), WalletDataCenter.getCoinCount())
