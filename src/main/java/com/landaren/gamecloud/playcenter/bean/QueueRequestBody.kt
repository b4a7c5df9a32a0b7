/*
 * Carries the queue request fields plus a mutable sign, and signMap builds a map from every field
 * except sign.
 */
package com.landaren.gamecloud.playcenter.bean

import androidx.annotation.Keep

@Keep
data class QueueRequestBody(
    val biz_key: String,

    val ticket: String,

    val node: String? = null,

    var sign: String = ""
) {

    /**
     * A new map is built on each read, so later changes to it are not kept.
     */
    val signMap: Map<String, Any>
        get() {

            val result = hashMapOf<String, Any>(
                "biz_key" to biz_key,
                "ticket" to ticket
            )
            // Null and empty node both leave the key out, giving the same map.
            if (!node.isNullOrEmpty()) {
                result["node"] = node
            }
            return result
        }

    override fun toString(): String {

        return "QueueRequestBody(" +
            "biz_key=$biz_key, " +
            "ticket=$ticket, " +
            "node=$node, " +
            "sign=$sign" +
            ")"
    }
}
