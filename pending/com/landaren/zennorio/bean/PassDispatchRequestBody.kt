/*
 * Holds the fields of a dispatch request and, unless a caller passes one, derives sign at
 * construction from ten of those fields through Tools.signNew with g_2.a.b().
 */
package com.landaren.zennorio.bean

import androidx.annotation.Keep
import c6.k0_2
import com.landaRen.support.utils.Tools
import com.landaren.gamecloud.playcenter.bean.PaasDispatchHint
import r5.g_2
import v8.b_2

/**
 * sign covers only the ten mapped fields, so hint, region_ids, net_state, sid and the last four
 * never change it, and a null from signNew becomes an empty string. using_new_cmd_line is false
 * only when k0_2.v() and b_2.V.x() both return true.
 */
@Keep
data class PassDispatchRequestBody(
    val bit_rate: Int,
    val biz_key: String,
    val cmd_line: String,
    val codec_type: Int,
    val env: String,
    val ext_data: String = "",
    val fps: Int,
    val hint: PaasDispatchHint? = null,
    val node_id: String,
    val region_ids: List<String>,
    val resolution: String,
    val net_state: Int,
    val sid: String = "",
    val user_data: String,
    var sign: String = Tools.signNew(
        mapOf(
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
        ),
        g_2.a.b()
    ) ?: "",
    val using_new_cmd_line: Boolean = !k0_2.v() || !b_2.V.x(),
    val queue_type: String = "",
    val game_id: String = "",
    val queue_switch: Boolean = false
)
