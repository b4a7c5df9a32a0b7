/*
 * Immutable record holding a node's name and id together with three NetworkInfo values: the node's
 * own, a minimum requirement and a recommended requirement.
 */
package com.landaren.gamecloud.playcenter.bean

import androidx.annotation.Keep
import com.landaren.hotfix.runtime.patch.RuntimeDirector

@Keep
data class DispatchNetworkInfo(
    val node_info: NetworkInfo,
    val min_requirement: NetworkInfo,
    val recommend_requirement: NetworkInfo,
    val node_name: String,
    val node_id: String,
) {
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
