/*
 * Holds a ping result and two bandwidth figures, named as snake_case keys.
 */
package com.landaren.gamecloud.playcenter.bean

import androidx.annotation.Keep

@Keep
data class NetworkInfo (
    val ping_result: Long, val bandwidth: Double, val bandwidth_KBps: Double
)
