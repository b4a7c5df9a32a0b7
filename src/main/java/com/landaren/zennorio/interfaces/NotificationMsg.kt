/*
 * Wraps one notification record decoded by Gson and turns its type, func_type and counts into
 * display text looked up through LanguageManager. Predicate methods classify the record by type
 * and funcType. overMsg and overGiftedMsg build expiry text from num, overNum and overGifted. The
 * refund helpers read either the funcExt JSON list or an <a> link embedded in msg. Every method
 * reads only the immutable fields, so they can be called in any order.
 */
package com.landaren.zennorio.interfaces

import android.content.Context
import androidx.annotation.Keep
import androidx.core.content.ContextCompat
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.landaren.zennorio.commonlib.utils.LanguageUtils
import com.landaren.zennorio.commonlib.utils.colorToHex
import com.landaren.zennorio.commonlib.utils.formatFreeTime
import com.landaren.zennorio.commonlib.utils.getGson
import app.language2.LanguageManager
import app.input.WalletDataCenter
import app.web.HtmlText
import java.util.regex.Pattern

/**
 * Kept from shrinking so Gson can still reach the constructor and the serialized names of every
 * field by reflection.
 */
@Keep
data class NotificationMsg(
    val msg: String,
    val type: Int, // 1 云币, 2 免费时长, 4 畅玩卡, 5 和 6 为体验畅玩卡
    val num: Long,
    @SerializedName("over_num")
    val overNum: Long,
    @SerializedName("over_gifted")
    val overGifted: Long,
    @SerializedName("func_type")
    val funcType: Int, // 7 和 12 为退款, 13 为赠送奖励
    @SerializedName("func_ext")
    val funcExt: String,
    @SerializedName("is_converted")
    val isConverted: Boolean,
) {
    companion object {
        /**
         * Needs a full match, so msg must end with </a>; the greedy leading .* puts group 1 on the
         * last <a>...</a> block, group 2 holds its inner text, and . does not cross line breaks.
         */
        private val pRefundLink = Pattern.compile(".*(<a>(.*)<\\/a>)")
    }

    fun isSupport() = type == 1 ||
            type == 2 ||
            type == 4 ||
            type == 5 ||
            type == 6

    fun isTrialPlayCard() =
        type == 5 ||
                type == 6

    /**
     * True only when something expired and nothing remains, e.g. overNum 3 with num 0.
     */
    fun isAllOver() = overNum > 0 && num == 0L

    fun isRefund() =
        funcType == 7 ||
                funcType == 12

    fun isGiftReward() = funcType == 13

    fun getTrialPlayCardDesMsg(): String {
        if (isTrialPlayCard()) {
            return LanguageManager.getText("notification_transfer_trial_playcard_when_have_playcard_text")
        } else {
            return LanguageManager.getText("notification_transfer_trial_playcard_without_playcard_text")
        }
    }

    /**
     * For funcType 9 and 13 msg is shown as is; otherwise msg fills the reward_title_<funcType>
     * text, and the reward_title_2 text is used when msg is empty, e.g. funcType 7 with empty msg
     * formats reward_title_7 with the reward_title_2 text.
     */
    fun funcMsg(): String {
        return when (funcType) {
            9, 13 -> {
                msg
            }
            else -> {
                LanguageManager.getText(
                    "reward_title_$funcType",
                    msg.takeIf { it.isNotEmpty() } ?: LanguageManager.getText("reward_title_2")
                )
            }
        }
    }

    /**
     * Returns empty text when nothing expired or type is not 1, 2 or 4; num == 0 picks the
     * all-over text, otherwise the partial text quotes the remaining num.
     */
    fun overMsg(context: Context, durationPerCloudCoin: Int): CharSequence {
        if (overNum <= 0) {
            return ""
        }
        val isAllOver = num == 0L
        return when (type) {
            2 -> {
                if (isAllOver) {
                    LanguageManager.getText("over_msg_free_time_all_over")
                } else {
                    val readableDuration =
                        formatFreeTime(num, context, durationPerCloudCoin)
                    HtmlText.toSpanned(
                        LanguageManager.format(
                            "over_msg_free_time_partial_over",
                            readableDuration
                        )
                    )
                }
            }
            1 -> {
                if (isAllOver) {
                    LanguageManager.getText("over_msg_cloud_coin_all_over")
                } else {
                    // Integer division drops any remainder, e.g. 250 / 100 gives 2.
                    val partExpireDuration =
                        num / WalletDataCenter.getMaxPendingCount()
                    HtmlText.toSpanned(
                        LanguageManager.format(
                            "over_msg_cloud_coin_duration_partial_over",
                            LanguageUtils.getGameCoinName(),
                            LanguageManager.format(
                                "format_coin_amount_duration_full",
                                colorToHex(ContextCompat.getColor(context, R.color.text_home_notice_present)),
                                durationPerCloudCoin,
                                partExpireDuration,
                                colorToHex(ContextCompat.getColor(context, R.color.text_home_notice_present)),
                                durationPerCloudCoin,
                                colorToHex(ContextCompat.getColor(context, R.color.white_alpha_80)),
                                durationPerCloudCoin,
                                num
                            )
                        )
                    )
                }
            }
            4 -> {
                if (isAllOver) {
                    LanguageManager.getText("over_msg_play_card_all_over")
                } else {
                    LanguageManager.format("over_msg_play_card_partial_over", num)
                }
            }
            else -> {
                ""
            }
        }
    }

    /**
     * Only types 1, 2 and 4 produce text, and only when overGifted is positive; the amount
     * formatted into the text is num.
     */
    fun overGiftedMsg(): CharSequence {
        if (overGifted <= 0) {
            return ""
        }
        return when (type) {
            2 -> {
                LanguageManager.format("gifted_partial_over_msg_freetime", num)
            }
            1 -> {
                LanguageManager.format("gifted_partial_over_msg_cloud_coin", num)
            }
            4 -> {
                LanguageManager.format("gifted_partial_over_msg_play_card", num)
            }
            else -> {
                ""
            }
        }
    }

    /**
     * 解析 funcExt 中的通知列表，返回 (本条通知, 其中 type 为 1 的通知)
     */
    fun parseRefundExt(): Pair<NotificationMsg?, NotificationMsg?> {
        // A type 1 record is itself the entry being looked for, so it is returned as the second
        // element without parsing funcExt.
        if (type == 1) return Pair(null, this)
        return try {
            val returnType = object : TypeToken<List<NotificationMsg>>() {}.type
            val list = getGson().fromJson<List<NotificationMsg>>(funcExt, returnType)
            // A null result from Gson, as for blank funcExt, makes !! throw, which the catch turns
            // into (this, null) like any other parse error.
            val vcMsg = list!!.firstOrNull { it.type == 1 }
            return Pair(this, vcMsg)
        } catch (e: Exception) {
            return Pair(this, null)
        }
    }

    fun parseRefundMsg(): Pair<String, String>? {
        if (!isRefund()) return null
        // Type 12 refunds use a fixed reason text with no link.
        if (funcType == 12) return Pair(LanguageManager.getText("refund_reason_type_12"), "")
        if (this.msg.isNotEmpty()) {
            val matcher = pRefundLink.matcher(msg)
            if (matcher.matches()) {
                val link = matcher.group(1) ?: ""
                val linkMsg = matcher.group(2) ?: ""
                // Removes every occurrence of the link markup from msg and returns the link text
                // separately, e.g. "Done <a>See</a>" gives ("Done ", "See").
                return Pair(msg.replace(link, ""), linkMsg)
            }
            return Pair(msg, "")
        }
        // A type 7 refund with empty msg yields null, the same as a non-refund.
        return null
    }
}
