/*
 * Immutable settings value of an enable flag, a port and four strings.
 */
package com.zennorio.scaffold

import androidx.annotation.Keep
import com.landaren.hotfix.runtime.patch.RuntimeDirector

@Keep
data class DirectlyLink(
    val enable: Boolean,
    val ip: String,
    val port: Int,
    val gameCfg: String,
    val gamePath: String,
    val clientIp: String
) {
    companion object {
        /**
         * Static for Java access; null until set.
         */
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
