/*
 * Holds one dispatch queue response, read from JSON through Gson field names, and turns its fields
 * into text for display. lineType maps queue_type to an integer. getWaitingTimeStr turns
 * waiting_time_min into text using thresholds and bounds read from Box on each call. The two
 * format methods append a localized gray label to a caller-supplied string.
 */
package com.landaren.gamecloud.playcenter.bean

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import androidx.annotation.Keep
import androidx.core.content.ContextCompat
import com.google.gson.annotations.SerializedName
import com.landaren.zennorio.commonlib.config.Box
import com.landaren.zennorio.commonlib.utils.appendSpans
import app.util2.JsonParser2
import app.language2.LanguageManager
import app.log.SoraLog
import app.context.AppResources
import kotlin.math.floor

@Keep
data class DispatchQueueInfo(
    // 排队ticket
    val ticket: String,
    // 排队人数
    val queue_length: Long,
    // 排队排名
    val queue_rank: Long,
    // 节点名
    val node_name: String,
    // 节点id
    val node_id: String,
    // 轮询间隔
    val query_interval: String,
    // 分支排队人数
    val branch_queue_len: Long,
    // 默认值normal
    val queue_type: String = "normal",
    val vip_buy: Boolean,
    val vip_queue: Boolean,
    // 排队结果展示模式，默认为ONLY_TOTAL_LENGTH
    val waiting_display_mode: String? = "ONLY_TOTAL_LENGTH",
    // 预计等待时间，单位为分钟
    val waiting_time_min: Float = 0.0f,
    // 排队弹窗信息
    val pop_up: QueuePopUp?,
    // 付费引导信息
    val pay_guide: QueuePayGuide?,
    // 切换引导信息
    @SerializedName("switch_guide")
    val switchGuide: QueueSwitchGuide?,
    // 进度展示
    val queued_progress_display: String?,
    // 重测
    val retest: Boolean,
    // 排队引导信息
    @SerializedName("queue_guide")
    val queueGuide: QueueGuide?
) {

    fun lineType(): Int = when (queue_type) {
        // Any queue_type not listed, including a missing one, falls back to 1, the same as
        // "normal".
        null -> 1
        "normal" -> 1
        "pay" -> 2
        "new" -> 3
        else -> 1
    }

    /**
     * The Boolean is true only when the wait exceeds every configured threshold, and the string is
     * then that last threshold key rather than a label; a zero wait gives (false, "").
     */
    fun getWaitingTimeStr(): Pair<Boolean, String> {
        if (waiting_time_min == 0.0f) return Pair(false, "")
        val info = Box.getString("enqueue_estimated_time_map", "")
        if (info.isNotEmpty()) {
            try {
                // 按阈值（分钟）依次匹配展示文案，均不满足时取最后一项的阈值
                val maps = JsonParser2.toListMaps(info)
                // With entries [{"5":"a"},{"10":"b"}], a 7-minute wait skips 5 and matches 10,
                // giving (false, "b"); a 12-minute wait matches none and gives (true, "10").
                for (item in maps) {
                    val key = item.keys.first()
                    val gap = key.toInt()
                    if (waiting_time_min <= gap) {
                        return Pair(false, item.values.first().toString())
                    }
                }
                // An empty list makes last() throw, and a non-numeric key makes toInt() throw;
                // either is caught so the bound checks below still run.
                return Pair(true, maps.last().keys.first().toString())
            } catch (e: Exception) {
                e.printStackTrace()
                SoraLog.debug("estimatedTimeInfo error, e= $e")
            }
        }
        // With the default bounds 1 and 10, a 0.5-minute wait shows "<1" and a 12-minute wait
        // shows ">10".
        with(Box.getInt("enqueue_estimated_time_bound_bottom", 1)) {
            if (waiting_time_min < this) {
                return Pair(false, "<%d".format(this))
            }
        }
        with(Box.getInt("enqueue_estimated_time_bound_top", 10)) {
            if (waiting_time_min > this) {
                return Pair(false, ">%d".format(this))
            }
        }
        // 四舍五入
        return Pair(false, "%d".format(floor(waiting_time_min + 0.5f).toInt()))
    }

    // 作用在 预计排队名次
    fun formatRankStr(context: Context, rank: String): CharSequence {
        // The rank text keeps its default color; only the appended label after the space is gray.
        val spannableStringBuilder = SpannableStringBuilder(rank)
        spannableStringBuilder.appendSpans(
            " ${LanguageManager.getText("enqueue_estimated_rank")}",
            ForegroundColorSpan(ContextCompat.getColor(context, AppResources.color.gray_gray02))
        )
        return spannableStringBuilder
    }

    fun formatWaitingTimeStr(context: Context, queueInfoWaitTime: String): CharSequence {
        val spannableStringBuilder = SpannableStringBuilder(queueInfoWaitTime)
        spannableStringBuilder.appendSpans(
            " ${LanguageManager.getText("enqueue_estimated_time_min")}",
            ForegroundColorSpan(ContextCompat.getColor(context, AppResources.color.gray_gray02))
        )
        return spannableStringBuilder
    }
}
