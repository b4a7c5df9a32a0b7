/*
 * Generic envelope pairing a numeric return code and message with a payload of type T.
 */
package com.landaren.zennorio.interfaces.router

import androidx.annotation.Keep

@Keep
data class BaseBean<T>(
    val retcode: Int,
    val message: String,
    val data: T
)
