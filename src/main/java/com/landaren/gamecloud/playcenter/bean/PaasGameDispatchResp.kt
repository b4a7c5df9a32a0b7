/*
 * Reads a dispatch response whose "node_info" object is exposed as the shared NodeInfo type. The
 * nodeInfo getter builds a new NodeInfo on every read, converting net and queue states through
 * netStateInt and queueStateInt and passing true last; it is null when node_info was absent.
 */
package com.landaren.gamecloud.playcenter.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class PaasGameDispatchResp(
    @SerializedName("node_info")
    val mihoyoNodeInfo: MihoyoNodeInfo? = null
) : DispatchResp() {

    // Converts the PaaS node description into the common NodeInfo form
    val nodeInfo: NodeInfo?
        get() = mihoyoNodeInfo?.let { mihoyoNodeInfo ->
            NodeInfo(
                mihoyoNodeInfo.nodeId,
                mihoyoNodeInfo.nodeName,
                mihoyoNodeInfo.nodeAliasI18n,
                mihoyoNodeInfo.netStateInt(),
                mihoyoNodeInfo.netValue,
                mihoyoNodeInfo.queueStateInt(),
                mihoyoNodeInfo.queueValue,
                mihoyoNodeInfo.recommend,
                mihoyoNodeInfo.vendorId,
                mihoyoNodeInfo.regionIds,
                true
            )
        }
}
