package com.landaren.zennorio.bean

import com.landaren.hotfix.runtime.patch.RuntimeDirector

/**
 * Equality, hashCode and copy cover all five constructor properties, including each NetworkInfo.
 */
data class DispatchNetworkInfo(
        val node_info: NetworkInfo,
        val min_requirement: NetworkInfo,
        val recommend_requirement: NetworkInfo,
        val node_name: String,
        val node_id: String
) {
    companion object {
        // Hotfix runtime hook; when set, it may redirect calls on this class.
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
