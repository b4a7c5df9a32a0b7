/*
 * Holds the parameters of a game dispatch request and turns them into a map keyed by the property
 * names; sign is a var with an empty default, so it can be set after construction.
 */
package com.landaren.gamecloud.playcenter.bean

import app.util2.JsonParser2
import androidx.annotation.Keep

/**
 * 请求参数
 */
@Keep
data class PaasGameDispatchRequestBody(
    val bit_rate: Int,
    val biz_key: String,
    val codec_type: Int,
    val env: String,
    val fps: Int,
    val node: String,
    val hint: PaasDispatchHint? = null,
    val resolution: String,
    val net_state: Int,
    val user_data: String,
    val queue_type: String = "",
    val game_id: String = "",
    val dispatch_type: Int,
    val trans_no: String,
    var sign: String = ""
) {
    // Fields to be signed; sign itself is left out, hint is added as JSON when present
    fun getSignMap(): Map<String, Any> {
        // Values keep their types, and queue_type and game_id always appear, even as empty
        // strings.
        val map = hashMapOf<String, Any>(
            "bit_rate" to this.bit_rate,
            "biz_key" to this.biz_key,
            "codec_type" to this.codec_type,
            "env" to this.env,
            "fps" to this.fps,
            "node" to this.node,
            "resolution" to this.resolution,
            "net_state" to this.net_state,
            "user_data" to this.user_data,
            "queue_type" to this.queue_type,
            "game_id" to this.game_id,
            "dispatch_type" to this.dispatch_type,
            "trans_no" to trans_no
        )
        // Without a hint the map has thirteen entries; with one, fourteen.
        this.hint?.let {
            map["hint"] = JsonParser2.toJson(it)
        }
        // hashMapOf gives a HashMap, so iteration order does not follow field order.
        return map
    }
}
