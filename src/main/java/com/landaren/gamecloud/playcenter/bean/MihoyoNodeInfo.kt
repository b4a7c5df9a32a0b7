/*
 * Holds one node entry that Gson parses from JSON, with snake_case keys mapped to properties, and
 * ranks its network and queue state strings as integers.
 */
package com.landaren.gamecloud.playcenter.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class MihoyoNodeInfo(
    @SerializedName("node_id")
    val nodeId: String,
    @SerializedName("node_alias")
    val nodeName: String,
    @SerializedName("node_alias_i18n")
    val nodeAliasI18n: String?,
    @SerializedName("net_state")
    val netState: String,
    @SerializedName("net_value")
    val netValue: Long,
    @SerializedName("queue_state")
    val queueState: String,
    @SerializedName("queue_value")
    val queueValue: Int,
    val recommend: Boolean,
    @SerializedName("vendor_id")
    val vendorId: Long,
    @SerializedName("region_ids")
    val regionIds: List<String>,
    @Transient var selected: Boolean = false
) {

    /**
     * Fair gives 2 and Poor 3, while any other string gives 1.
     */
    fun netStateInt(): Int {
        return when (netState) {
            "NetStateFair" -> 2
            "NetStatePoor" -> 3
            else -> 1
        }
    }

    /**
     * Short gives 2, Long 3 and Full 4, while any other string gives 1, so a higher number means a
     * longer queue.
     */
    fun queueStateInt(): Int {
        return when (queueState) {
            "QueueStateShort" -> 2
            "QueueStateLong" -> 3
            "QueueStateFull" -> 4
            else -> 1
        }
    }
}
