/*
 * Carries the pre-dispatch queue length, type and raw waiting time, and derives a display string
 * for the wait, clamping it to minute bounds read from Box.
 */
package com.landaren.zennorio.bean

import android.text.TextUtils
import androidx.annotation.Keep
import com.landaren.zennorio.commonlib.config.Box
import z6.ViewExtKt
import kotlin.math.floor

@Keep
data class PreDispatchVerifyQueueInfo(
    val queue_len: Long,
    val queue_type: String = "normal",
    val waiting_time_min: String = ""
) {

    val waitingTimeStr: String
        get() {
            val minutes = ViewExtKt.parseMinutes(waiting_time_min)
            // A parsed result of exactly zero minutes yields no wait text.
            if (minutes == 0f) {
                return ""
            }
            val bottom = Box.getInt("enqueue_estimated_time_bound_bottom", 1)
            if (minutes < bottom) {
                // Below the bottom bound (default 1) the text becomes "<1", HTML-encoded, so 0.4
                // gives "&lt;1".
                return TextUtils.htmlEncode(String.format("<%d", bottom))
            }
            // Above the top bound (default 10) the encoded text is ">10"; values between bounds
            // round half up, so 3.5 shows "4".
            val top = Box.getInt("enqueue_estimated_time_bound_top", 10)
            if (minutes > top) {
                return TextUtils.htmlEncode(String.format(">%d", top))
            }
            // Round half up to whole minutes
            return String.format(
                "%d", floor(minutes + 0.5f).toInt()
            )
        }
}
