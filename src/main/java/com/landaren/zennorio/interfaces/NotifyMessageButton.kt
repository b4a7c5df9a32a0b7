/*
 * Holds an announcement button's label, its action name and its link.
 */
package com.landaren.zennorio.interfaces

import androidx.annotation.Keep

@Keep
data class NotifyMessageButton(
    val text: String,
    val action: String,
    val link: String
) {
    enum class Action {
        DEFAULT,
        EXTERNAL_LINK // 打开外部链接
    }
}
