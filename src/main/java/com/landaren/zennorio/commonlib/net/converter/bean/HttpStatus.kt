/*
 * Holds a reply's message, retcode, code and data, and each field has a default when it is
 * missing.
 */
package com.landaren.zennorio.commonlib.net.converter.bean

import com.landaren.hotfix.runtime.patch.RuntimeDirector

data class HttpStatus(
        val message: String="",
        var retcode: Int = 0,
        val code:Int = 0,
        val data: Any = Any()) {
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
