/*
 * Response holder in which every field is nullable and defaults to null, so any subset of them may
 * be set.
 */
package com.landaren.gamecloud.playcenter.bean

import androidx.annotation.Keep
import com.landaren.zennorio.commonlib.bean.MaintenanceInfo
import com.landaren.hotfix.runtime.patch.RuntimeDirector

@Keep
open class DispatchResp(
    val result_code: String? = null,
    val finish_result: DispatchFinishResult? = null,
    val queue_info: DispatchQueueInfo? = null,
    val maintenance_info: MaintenanceInfo? = null,
    val network_info: DispatchNetworkInfo? = null
) {
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
