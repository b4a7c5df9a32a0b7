/*
 * Pairs a retcode with red-point text, and both stay read-only once the instance is built.
 */
package com.torvinor.module.notice.entity

import com.landaren.hotfix.runtime.patch.RuntimeDirector

data class NoticeRedPointTextNotifyData(
    val retcode: Int,
    val text: String
) {
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
