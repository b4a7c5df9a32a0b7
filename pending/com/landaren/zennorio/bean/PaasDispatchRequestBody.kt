/*
 * Carries the parameters of a dispatch request and exposes a subset of them as a map for signing.
 * Only sign is mutable, so it can be set after the instance exists. using_new_cmd_line defaults to
 * false only when EnvUtils.check() is true and CloudConfig.Shared is enabled.
 */
package com.landaren.zennorio.bean

import androidx.annotation.Keep
import com.landaren.gamecloud.playcenter.bean.PaasDispatchHint
import config.CloudConfig
import util.EnvUtils
import util.JsonSerializer

/**
 * dispatch 接口请求的数据类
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
    val hint : PaasDispatchHint? = null,
    val node_id: String,
    val regions: List<String>,
    val resolution: String,
    val net_state: Int,
    val sid:String = "",
    val user_data: String,
    var sign: String = "",
    val using_new_cmd_line: Boolean = !EnvUtils.check() || !CloudConfig.Shared.isEnabled(),
    val queue_type : String = "",
    val game_id : String = "",
    val queue_switch : Boolean = false,
    val node: String = ""
) {

    /**
     * A new HashMap is built on every read. hint, sid, sign, net_state, the queue fields, game_id,
     * node and using_new_cmd_line are left out.
     */
    val signMap: Map<String, Any>
        get() = hashMapOf<String, Any>(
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
        ).apply {
            // regions are only signed when the list is not empty
            regions?.run {
                // takeIf returns null for an empty list, so the put below is skipped.
                takeIf {
                    isNotEmpty()
                }?.apply {
                    // The list is stored as its JSON string from JsonSerializer, not as a List.
                    put("regions", regions.run {
                        JsonSerializer.toJson(this)
                    })
                }
            }
        }
}
