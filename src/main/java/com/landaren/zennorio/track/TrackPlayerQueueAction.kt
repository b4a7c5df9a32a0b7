/*
 * Carries one queue tracking event in which every field must be passed in, since none has a
 * default.
 */
package com.landaren.zennorio.track

import androidx.annotation.Keep
import app.input.WalletDataCenter

/**
 * Free time and coin count for the base class are read from WalletDataCenter anew for every
 * instance built.
 */
@Keep
data class TrackPlayerQueueAction(
    val transno: String,
    val gameBiz: String,
    val vendorId: String,
    val nodeId: String,
    val nodeLag: Long,
    val nodeState: Int,

    val lineType: String,
    val line_num: Long,
    val useTime: Long,
    val totalLineNum: Long,
    val estimate_usetime: Float,
    val op: Int
) : CommonTrackBodyInfo(WalletDataCenter.getFreeTime(), WalletDataCenter.getCoinCount())
