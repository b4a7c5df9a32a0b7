/*
 * Immutable pair of a name and an id, compared by value.
 */
package com.zennorio.scaffold

import androidx.annotation.Keep
import com.landaren.hotfix.runtime.patch.RuntimeDirector

@Keep
data class Experiment(
    val name: String, val id: String
) {
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
