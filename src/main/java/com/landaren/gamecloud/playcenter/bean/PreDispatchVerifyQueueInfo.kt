/*
 * Holds queue data from a pre-dispatch check and formats the estimated wait for display.
 * waitingTimeStr parses waiting_time_min, returns an empty string when the parsed value is 0, and
 * reads both bounds from Box on each call.
 */
package com.landaren.gamecloud.playcenter.bean

import android.text.TextUtils
import androidx.annotation.Keep
import com.landaren.zennorio.commonlib.config.Box
import com.landaren.zennorio.commonlib.utils.parseFloatOrZero
import kotlin.math.floor

@Keep
data class PreDispatchVerifyQueueInfo(
    val queue_len: Long,
    val queue_type: String = "normal",
    val waiting_time_min: String = ""
) {
    // Estimated waiting time, clamped to the configured lower and upper bounds
    val waitingTimeStr: String
        get() {
            val parseFloatOrZero = parseFloatOrZero(waiting_time_min)
            return if (parseFloatOrZero == 0.0f) {
                ""
            } else {
                val lowerLimit = Box.getInt("enqueue_estimated_time_bound_bottom", 1)
                if (parseFloatOrZero < lowerLimit.toFloat()) {
                            // Encoded so the '<' shows as text in HTML, e.g. "&lt;1" with the
                            // default bound.
                            TextUtils.htmlEncode(String.format("<%d", lowerLimit))
                } else {
                    val upperLimit = Box.getInt("enqueue_estimated_time_bound_top", 10)
                    // The upper bound is read only once the lower check has passed; 12.0 with the
                    // default 10 gives "&gt;10".
                    if (parseFloatOrZero > upperLimit.toFloat()) {
                        TextUtils.htmlEncode(String.format(">%d", upperLimit))
                    } else {
                        // Rounds half up, so 3.5 gives floor(4.0) = 4 and 3.4 gives 3.
                        String.format("%d", floor((parseFloatOrZero + 0.5f).toDouble()).toFloat().toInt())
                    }
                }
            }
        }
}
