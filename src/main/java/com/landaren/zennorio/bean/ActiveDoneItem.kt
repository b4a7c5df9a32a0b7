/*
 * One entry with a message, a number and a type code, which isFreeTime checks.
 */
package com.landaren.zennorio.bean

import androidx.annotation.Keep

@Keep
data class ActiveDoneItem(
        val msg: String,
        val num: Int,
        val type: Int
) {

    // 是否为免费时长（type 为 2）
    fun isFreeTime(): Boolean = type == 2
}
