/*
 * Reply shape for the permission call: a required code and a PermitHttpStatusData payload.
 */
package com.landaren.zennorio.commonlib.net.converter.bean

import com.landaren.hotfix.runtime.patch.RuntimeDirector

// 获取权限，特殊接口返回数据
data class PermitHttpStatus(val code: Int, val data: PermitHttpStatusData){
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
