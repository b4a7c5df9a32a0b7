/*
 * Carries nullable enable, stage and duration values plus a timestamp that stays mutable, so
 * callers may overwrite it after construction.
 */
package com.landaren.gamecloud.playcenter.entity

import androidx.annotation.Keep
import com.landaren.hotfix.runtime.patch.RuntimeDirector

@Keep
data class GameKeepAliveBean(
    val enable: Boolean?,
    val stage: String?,
    val duration: Int?,
    var timestamp: Long,
) {
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
