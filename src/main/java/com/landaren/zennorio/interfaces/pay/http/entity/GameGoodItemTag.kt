/*
 * Tag with integer amount and quota, kept intact by @Keep under shrinking.
 */
package com.landaren.zennorio.interfaces.pay.http.entity

import androidx.annotation.Keep

@Keep
data class GameGoodItemTag(
    val tag: String,
    val amount: Int,
    val quota: Int
)
