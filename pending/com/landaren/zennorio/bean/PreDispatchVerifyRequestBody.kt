/*
 * Request body for pre-dispatch verification; signMap builds a fresh map of only the fields that
 * feed the signature, leaving sign and game_id out.
 */
package com.landaren.zennorio.bean

import androidx.annotation.Keep
import z6.toJson

@Keep
data class PreDispatchVerifyRequestBody(
    val biz_key: String,
    val node_id: String,
    val regions: List<String>,
    var sign: String = "",
    val game_id: String = "",
) {
    val signMap: MutableMap<String, Any>
        get() {
            val signMap = hashMapOf<String, Any>(
                "biz_key" to biz_key,
                "node_id" to node_id,
            )
            // Regions are only signed when present, serialized as JSON
            regions?.takeIf {
                it.isNotEmpty()
            }?.let {
                // An empty list adds no regions key, so only non-empty lists change the signed
                // fields.
                signMap["regions"] = it.toJson()
            }
            return signMap
        }
}
