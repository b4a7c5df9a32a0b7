/*
 * Immutable pair of URL strings; @Keep stops code shrinking from removing or renaming it.
 */
package com.zennorio.scaffold

import androidx.annotation.Keep
import com.landaren.hotfix.runtime.patch.RuntimeDirector

@Keep
data class Language(
    val versionUrl: String,
    val contentUrl: String
) {
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
