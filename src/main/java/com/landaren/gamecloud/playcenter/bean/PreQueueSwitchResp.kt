/*
 * Holds the pre-queue switch reply: a flag and a queue type.
 */
package com.landaren.gamecloud.playcenter.bean

import androidx.annotation.Keep
import com.landaren.hotfix.runtime.patch.RuntimeDirector

@Keep
data class PreQueueSwitchResp(
    val switch: Boolean?,
    val queue_type: String?
){
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

}
