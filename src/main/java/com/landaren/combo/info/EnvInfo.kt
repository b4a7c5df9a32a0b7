package com.landaren.combo.info

import com.landaren.hotfix.runtime.patch.RuntimeDirector

/**
 * Desc 表示环境信息
 */
data class EnvInfo(
    val env: Int,
    val appId: Int,
    val appKey: String,
){
    companion object {
        // hotfix runtime redirect hook
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
