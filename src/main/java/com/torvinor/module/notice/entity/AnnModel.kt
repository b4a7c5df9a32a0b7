/*
 * Pairs a fixed annId with remindVer and isConsumed, which callers may change after creation.
 */
package com.torvinor.module.notice.entity

import com.landaren.hotfix.runtime.patch.RuntimeDirector

data class AnnModel(
    val annId: Int,
    var remindVer: Int,
    var isConsumed: Boolean
) {
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
