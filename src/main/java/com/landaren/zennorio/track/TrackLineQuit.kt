/*
 * Records the end of a line: operation, timings, lag, state, type, retry counts and line change,
 * passing the node string to TrackGameNode.
 */
package com.landaren.zennorio.track

import androidx.annotation.Keep
import app.input.WalletDataCenter
import com.landaren.hotfix.runtime.patch.RuntimeDirector

/**
 * Because parameters after entrance have no defaults, Kotlin callers can omit entrance only by
 * naming the later arguments.
 */
@Keep
class TrackLineQuit(
    val op: Int,
    val useTime: Long,
    val line_num: Long,
    _enqueue_node: String,
    val transno: String,
    val nodeLag: Long,
    val nodeState: Int,
    val lineType: String,
    val entrance: Int = WalletDataCenter.getRetryLevel(),
    val retry_times: String,
    val ack_retry_times: String,
    val line_change: Int,
): TrackGameNode(_enqueue_node) {
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
