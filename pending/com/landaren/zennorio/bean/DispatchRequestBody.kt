/*
 * Holds the parameters of a dispatch request, computing two fields at construction through default
 * arguments. The sign default passes twelve fields to Tools.signNew with the key from
 * SignKeyProvider.signKey(); node_name, test_server, net_state, sci_x, sci_y and the later
 * defaulted fields are left out of it.
 */
package com.landaren.zennorio.bean

import androidx.annotation.Keep
import com.landaRen.support.utils.Tools
import da.Switches
import o6.SignKeyProvider
import z6.FeatureGate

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
    // Signature over the request fields; empty when signing yields nothing
    val sign: String = Tools.signNew(
        mapOf(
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
            "user_data" to user_data
        ),
        SignKeyProvider.signKey()
    ) ?: "",
    // The new command line is used unless both the gate and the legacy switch are on
    val using_new_cmd_line: Boolean = !FeatureGate.isEnabled() || !Switches.config.useLegacyCmdLine(),
    val app_profile: String? = null,
    val queue_switch: Boolean = false,
) {
}
