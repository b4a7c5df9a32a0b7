/*
 * Wraps a nullable list of AnnModel entries, so callers must handle null as well as empty.
 */
package com.torvinor.module.notice.entity

import com.landaren.hotfix.runtime.patch.RuntimeDirector

data class AnnListModel(
    val annList: ArrayList<AnnModel>?
) {

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
