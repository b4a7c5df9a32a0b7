/*
 * Carries the pre-dispatch verify reply: two queue infos and maintenance details.
 */
package com.landaren.gamecloud.playcenter.bean

import androidx.annotation.Keep
import com.landaren.zennorio.commonlib.bean.MaintenanceInfo
import com.landaren.hotfix.runtime.patch.RuntimeDirector

@Keep
data class PreDispatchVerifyResp(
    val queue_info: PreDispatchVerifyQueueInfo? = null,
    val prior_queue_info: PreDispatchVerifyQueueInfo? = null,
    val maintenance_info: MaintenanceInfo? = null
) {
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

}
