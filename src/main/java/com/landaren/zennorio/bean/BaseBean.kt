/*
 * Generic response envelope pairing an integer retcode and message with a typed data payload.
 */
package com.landaren.zennorio.bean

import com.landaren.hotfix.runtime.patch.RuntimeDirector

data class BaseBean<T>(
    val retcode: Int,
    val message: String,
    val data: T,
) {
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
