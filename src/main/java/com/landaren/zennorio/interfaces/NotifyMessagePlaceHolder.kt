/*
 * Pairs a placeholder type string with its value; Type lists three kinds.
 */
package com.landaren.zennorio.interfaces

import androidx.annotation.Keep

@Keep
data class NotifyMessagePlaceHolder(
    val type : String,
    val value : String
) {

    enum class Type {
        DEFAULT, TIMESTAMP, I18N
    }
}
