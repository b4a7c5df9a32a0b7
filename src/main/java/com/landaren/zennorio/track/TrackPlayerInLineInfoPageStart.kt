/*
 * Queue-start tracking payload; each construction reads free time and coin count from
 * WalletDataCenter for the base class.
 */
package com.landaren.zennorio.track

import androidx.annotation.Keep
import app.input.WalletDataCenter
import com.landaren.hotfix.runtime.patch.RuntimeDirector

/**
 * 排队 开始
 */
@Keep
data class TrackPlayerInLineInfoPageStart(
    val transno: String,
    val gameBiz: String,
    val vendorId: String = WalletDataCenter.getCloudType(),
    val nodeId: String,
    val nodeLag: Long,
    val nodeState: Int,
    val lineType: Int,
    val line_num: Long,
    val switchno: String,
    val totalLineNum: Long
) : CommonTrackBodyInfo(WalletDataCenter.getFreeTime(), WalletDataCenter.getCoinCount()) {

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
