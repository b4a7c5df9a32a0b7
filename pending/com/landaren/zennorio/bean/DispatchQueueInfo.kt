/*
 * Holds one dispatch queue status and turns its wait estimate into display text. getWaitingTimeStr
 * clamps the minute estimate to bounds read from Box and rounds it. formatWaitingTimeStr then
 * appends a gray, localized minutes label to that text. lineType maps queue_type to a numeric
 * code.
 */
package com.landaren.zennorio.bean

import i18n.LocalizedText
import android.content.Context
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import androidx.core.content.ContextCompat
import com.google.gson.annotations.SerializedName
import com.landaren.zennorio.commonlib.config.Box
import span.SpanUtils
import kotlin.math.floor

data class DispatchQueueInfo(
    val ticket: String,
    val queue_length: Long,
    val queue_rank: Long,
    val node_name: String,
    val node_id: String,
    val query_interval: String,
    val branch_queue_len: Long,
    val queue_type: String = "normal",
    val vip_buy: Boolean,
    val vip_queue: Boolean,
    // 排队展示模式
    val waiting_display_mode: String? = "ONLY_TOTAL_LENGTH",
    val waiting_time_min: Float = 0f,
    val pop_up: QueuePopUp?,
    val pay_guide: QueuePayGuide?,
    @SerializedName("switch_guide")
    val switchGuide: QueueSwitchGuide?,
    val queued_progress_display: String?,
) {

    fun getWaitingTimeStr(): String {


        // A zero estimate yields an empty string, so formatWaitingTimeStr shows only the label.
        if (waiting_time_min == 0f) {
            return ""
        }

        // 下限
        val bottom: Int = Box.getInt("enqueue_estimated_time_bound_bottom", 1)

        // 小于此下限显示 "<下限"
        if (waiting_time_min < bottom) {
            return String.format("<%d", bottom)
        }

        // 上限
        val top = Box.getInt("enqueue_estimated_time_bound_top", 10)

        // 大于此上限显示 ">上限"
        if (waiting_time_min > top) {
            // Values within the bounds are not clamped; with a top of 10, an estimate of 12.3
            // returns ">10".
            return String.format(">%d", top)
        }

        // 剩余时间 = 四舍五入
        val ceil = floor(waiting_time_min + 0.5F).toFloat().toInt()

        return String.format("%d", ceil)
    }

    fun formatWaitingTimeStr(context: Context): CharSequence {
        val builder = SpannableStringBuilder(getWaitingTimeStr())
        // Only the appended label carries the gray color span.
        SpanUtils.append(
            builder, " " + LocalizedText.get("enqueue_estimated_time_min"),
            ForegroundColorSpan(ContextCompat.getColor(context,com.landaren.damocles.platform.R.color.gray_gray02))
        )
        return builder
    }

    fun lineType(): Int {
        // Any unrecognized queue_type falls back to 1, the same code as "normal".
        return when (queue_type) {
            "normal" -> 1
            "pay" -> 2
            "new" -> 3
            else -> 1
        }
    }

}
