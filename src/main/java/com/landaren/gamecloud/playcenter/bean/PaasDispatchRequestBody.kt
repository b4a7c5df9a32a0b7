/*
 * Holds the parameters of a dispatch request and builds the subset of them that is signed. signMap
 * is rebuilt from the current values on each read, and sign itself is mutable and never part of
 * that map.
 */
package com.landaren.gamecloud.playcenter.bean

import app.combo.CloudDefaultConfig
import app.util2.isDebugPanelEnabled
import app.util2.JsonParser2
import androidx.annotation.Keep

/**
 * The using_new_cmd_line default is false only when the debug panel is enabled and the SDK command
 * line is also enabled; otherwise it is true.
 */
@Keep
data class PaasDispatchRequestBody(
    val bit_rate: Int,
    val biz_key: String,
    val cmd_line: String,
    val codec_type: Int,
    val env: String,
    val ext_data: String = "",
    val fps: Int,
    val hint: PaasDispatchHint? = null,
    val node_id: String,
    val regions: List<String>,
    val resolution: String,
    val net_state: Int,
    val sid: String = "",
    val user_data: String,
    var sign: String = "",
    val using_new_cmd_line: Boolean = !isDebugPanelEnabled() || CloudDefaultConfig.isSdkCmdLineEnabled.not(),
    val queue_type: String = "",
    val game_id: String = "",
    val queue_switch: Boolean = false,
    val node: String = ""
) {

    /**
     * Fields that take part in the request signature; regions are added only when not empty.
     */
    val signMap: Map<String, Any>
        get() {
            // A HashMap gives no fixed key order, and fields such as hint, sid, net_state and the
            // queue fields are left out.
            val map = hashMapOf<String, Any>(
                "bit_rate" to bit_rate,
                "biz_key" to biz_key,
                "cmd_line" to cmd_line,
                "codec_type" to codec_type,
                "env" to env,
                "ext_data" to ext_data,
                "fps" to fps,
                "node_id" to node_id,
                "resolution" to resolution,
                "user_data" to user_data
            )
            regions.takeIf { it.isNotEmpty() }?.let {
                // The whole list becomes one JSON string value, so ["a","b"] is stored as a single
                // string rather than a list.
                map["regions"] = JsonParser2.toJson(it)
            }
            // Each read returns a new map.
            return map
        }
}
