/*
 * Holds the fields of a pre-dispatch verify request and builds the map of values to sign, which
 * leaves out sign and game_id.
 */
package com.landaren.gamecloud.playcenter.bean

import app.util2.JsonParser2
import androidx.annotation.Keep
import com.landaren.hotfix.runtime.patch.RuntimeDirector

@Keep
data class PreDispatchVerifyRequestBody(
    val biz_key: String,
    val node_id: String,
    val regions: List<String>,
    var sign:String = "",
    val game_id: String = ""
){
    /**
     * Builds a new map on each call, so callers can change it without touching the bean; biz_key
     * and node_id are always present.
     */
    fun getSignMap(): Map<String, Any> {
        val param = hashMapOf<String, Any>(
            "biz_key" to biz_key,
            "node_id" to node_id
        )
        // regions is only signed when it has entries
        regions.let {
            it.let { if (it.isEmpty()) null else it }?.apply {
                // The list goes in as one string from JsonParser2, not as a List value.
                param["regions"] = JsonParser2.toPrintString(it)
            }
        }
        return param
    }
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

}
