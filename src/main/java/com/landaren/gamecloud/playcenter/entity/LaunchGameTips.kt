/*
 * Pairs tip strings with a version number, and @Keep stops shrinkers from removing or renaming the
 * class.
 */
package com.landaren.gamecloud.playcenter.entity

import androidx.annotation.Keep
import com.landaren.hotfix.runtime.patch.RuntimeDirector

@Keep
data class LaunchGameTips(
    val version: Long,
    val tips: List<String>,
) {
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
