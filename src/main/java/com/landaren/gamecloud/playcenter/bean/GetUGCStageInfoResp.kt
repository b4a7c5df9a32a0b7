/*
 * Response with a single string, perf, which is empty rather than null when not given.
 */
package com.landaren.gamecloud.playcenter.bean

import androidx.annotation.Keep
import com.landaren.hotfix.runtime.patch.RuntimeDirector

@Keep
data class GetUGCStageInfoResp(
    val perf: String = ""
) {
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
