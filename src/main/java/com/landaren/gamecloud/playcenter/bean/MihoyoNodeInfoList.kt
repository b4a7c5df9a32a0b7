/*
 * Holds a node-dispatch response whose snake_case JSON keys map through SerializedName, and turns
 * its nodes into NodeInfo entries; maintenanceInfo defaults to null when absent.
 */
package com.landaren.gamecloud.playcenter.bean

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName
import com.landaren.zennorio.commonlib.bean.MaintenanceInfo

@Keep
data class MihoyoNodeInfoList(
    @SerializedName("wait_seconds")
    val waitSeconds: Long,
    val nodes: List<MihoyoNodeInfo>,
    @SerializedName("network_info")
    val badNetwork: DispatchNetworkInfo?,
    @SerializedName("result_code")
    val resultCode: String,
    @SerializedName("maintenance_info")
    val maintenanceInfo: MaintenanceInfo? = null
) {
    // Converts the dispatched nodes into NodeInfo entries
    fun getNodeList(): List<NodeInfo> {
        // An empty nodes list yields an empty result.
        return nodes.map {
            // Arguments are positional, so their order must match NodeInfo's constructor; states
            // pass through netStateInt() and queueStateInt(), and the last argument is always
            // false.
            NodeInfo(
                it.nodeId,
                it.nodeName,
                it.nodeAliasI18n,
                it.netStateInt(),
                it.netValue,
                it.queueStateInt(),
                it.queueValue,
                it.recommend,
                it.vendorId,
                it.regionIds,
                false
            )
        }.toList()
    }
}
