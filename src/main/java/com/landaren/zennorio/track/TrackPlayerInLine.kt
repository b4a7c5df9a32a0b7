/*
 * Queue line tracking payload built on TrackGameNode, which receives _enqueue_node as nodeId.
 */
package com.landaren.zennorio.track

import androidx.annotation.Keep
import app.input.WalletDataCenter

/**
 * A plain class, so it gets no generated equals or copy; only entrance has a default, read from
 * WalletDataCenter each time an instance is built.
 */
@Keep
class TrackPlayerInLine(
    val line_num: Long,
    _enqueue_node: String,
    val transno:String,
    val nodeLag: Long,
    val nodeState: Int,
    val lineType: String,
    val totalLineNum: Long,
    val estimate_usetime: Float,
    val shake_setting: Int,
    val always_bright: Int,
    val default_node: Int,
    val queue_info_type: Int,
    val entrance: Int = WalletDataCenter.getRetryLevel(),
    val line_change: Int
) : TrackGameNode(
    nodeId = _enqueue_node
)
