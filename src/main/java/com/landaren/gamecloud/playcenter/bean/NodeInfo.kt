/*
 * Gson-mapped record of one node, built from snake_case JSON keys: its id, alias and optional
 * localized alias, network and queue state codes with their values, a recommendation flag, and
 * vendor and region ids. The @Transient marks selected as local selection state that Gson skips
 * when reading or writing JSON.
 */
package com.landaren.gamecloud.playcenter.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Keep stops code shrinkers from removing or renaming this class, so Gson can still map its
 * fields.
 */
@Keep
data class NodeInfo(
    @SerializedName("node_id")
    val nodeId: String,
    @SerializedName("node_alias")
    val nodeName: String,
    @SerializedName("node_alias_i18n")
    val nodeAliasI18n: String?,
    @SerializedName("net_state")
    val netState: Int,
    @SerializedName("net_value")
    val netValue: Long,
    @SerializedName("queue_state")
    val queueState: Int,
    @SerializedName("queue_value")
    val queueValue: Int,
    val recommend: Boolean,
    @SerializedName("vendor_id")
    val vendorId: Long,
    @SerializedName("region_ids")
    val regionIds: List<String>,
    @Transient
    var selected: Boolean = false,
){
    /**
     * Named codes for queueState, from empty (1) to full (4), and for netState (1 to 3).
     */
    companion object{
        const val QUEUE_STATE_EMPTY = 1
        const val QUEUE_STATE_LESS = 2
        const val QUEUE_STATE_CROWD = 3
        const val QUEUE_STATE_FULL = 4

        const val NET_STATE_GOOD = 1
        const val NET_STATE_WELL = 2
        const val NET_STATE_BAD = 3

    }
}
