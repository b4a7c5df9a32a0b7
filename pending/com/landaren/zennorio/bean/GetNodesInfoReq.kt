/*
 * Immutable data class carrying four string request fields; @Keep keeps shrinkers from removing or
 * renaming it.
 */
package com.landaren.zennorio.bean

import androidx.annotation.Keep
import com.landaren.hotfix.runtime.patch.RuntimeDirector

@Keep
data class GetNodesInfoReq(
    val biz_key: String,
    val node: String,
    val speed_client_type: String,
    val game_id: String
) {
    companion object {
        /**
         * Static, mutable and initially null.
         */
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
