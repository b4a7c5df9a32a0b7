/*
 * Holds the parameters of a dispatch request and fills in two defaults when the object is built: a
 * signature over most fields, which becomes an empty string if Tools.signNew returns null, and a
 * flag for the new command line.
 */
package com.landaren.gamecloud.playcenter.bean

import androidx.annotation.Keep
import app.combo.CloudDefaultConfig
import app.config3.SettingKeys
import app.util2.isDebugPanelEnabled
import com.landaRen.support.utils.Tools

@Keep
data class DispatchRequestBody(
    val bit_rate: Int,
    val biz_key: String,
    val cmd_line: String,
    val codec_type: Int,
    val fps: Int,
    val node: String,
    val node_name: String,
    val resolution: String,
    val welink_biz_data: String,
    val welink_env: String,
    val welink_ext_data: String,
    val test_server: WelinkDispatchServer,
    val net_state: Int,
    val sci_x: Int,
    val sci_y: Int,
    val speed_client_type: String,
    val user_data: String,
    // Signature over the request parameters; node_name, test_server, net_state and sci_x/sci_y are not signed
    val sign: String = Tools.signNew(mapOf(
        "bit_rate" to bit_rate,
        "biz_key" to biz_key,
        "cmd_line" to cmd_line,
        "codec_type" to codec_type,
        "fps" to fps,
        "node" to node,
        "resolution" to resolution,
        "welink_biz_data" to welink_biz_data,
        "welink_ext_data" to welink_ext_data,
        "welink_env" to welink_env,
        "speed_client_type" to speed_client_type,
        "user_data" to user_data,
    ), SettingKeys.version1) ?: "",
    val using_new_cmd_line: Boolean = !isDebugPanelEnabled() || !CloudDefaultConfig.isSdkCmdLineEnabled,
    val app_profile: String? = null,
    val queue_switch: Boolean = false
)
