/*
 * Describes one announcement in the shape of the sample JSON above, with type, dedup and timing
 * kept as plain strings rather than enum values. getHolderValues turns the optional holders into
 * display strings in list order. TIMESTAMP values are read as seconds and formatted, I18N values
 * are looked up as language keys, and any other type passes through unchanged.
 */
package com.landaren.zennorio.interfaces

import androidx.annotation.Keep
import logging.Logger
import java.util.concurrent.TimeUnit
import app.language2.LanguageManager
import app.util2.formatTimestamp

/*
"1": {
"title": "云游戏全年公告标题1",
"content": "云游戏全年公告内容1",
"ack_button": {
"text": "知道了",
"action": "DEFAULT"
},
"close_button": true,
"type": "NOTIFY_TYPE_NORMAL",
"timing": "DEFAULT"
}
*/
@Keep
data class NotifyMessage(
    // ID
    val id: String,
    // 标题
    val title: String,
    // 内容
    val content: String,
    // 占位符
    val holders: List<NotifyMessagePlaceHolder>?,
    // 确认按钮
    val ack_button: NotifyMessageButton,
    // 是否显示关闭按钮
    val close_button: Boolean,
    // 公告类型
    val type: String,
    // 消息去重类型
    val dedup_type: String,
    // 显示时机
    val timing: String = ""
) {
    /**
     * Returns an empty list when holders is null, otherwise exactly one string per holder, so
     * indexes line up with holders.
     */
    fun getHolderValues(): List<String> {
        val result = mutableListOf<String>()
        holders?.forEach {
            try {
                when {
                    // 时间戳类型，则转换为对应格式进行显示
                    it.type == NotifyMessagePlaceHolder.Type.TIMESTAMP.name -> {
                        // A value of "90" becomes 90000 ms before formatting, while a non-numeric
                        // value throws and falls to the catch.
                        result.add(
                            formatTimestamp(
                                TimeUnit.SECONDS.toMillis(
                                    it.value.toLong()
                                )
                            )
                        )
                    }
                    // I18N类型，则转化为对应语言的文本
                    it.type == NotifyMessagePlaceHolder.Type.I18N.name -> {
                        // The holder's value is the lookup key, not the text shown.
                        result.add(
                            LanguageManager.getString(
                                it.value
                            )
                        )
                    }
                    else -> {
                        result.add(
                            it.value
                        )
                    }
                }
            } catch (e: Exception) {
                Logger.log("getHolderValues: exception = ${e.printStackTrace()}")
                // A failed conversion still adds the raw value, which keeps one entry per holder.
                result.add(
                    it.value
                )
            }
        }
        return result
    }

    /**
     * The sample JSON uses these names for type, but the field is a String, so other values are
     * not rejected here.
     */
    enum class NotifyType {
        NOTIFY_TYPE_UNKNOWN, // 未知
        NOTIFY_TYPE_NORMAL, // 普通
        NOTIFY_TYPE_RETURN_USER, // 召回用户
        NOTIFY_TYPE_GAME_NEW_USER, // 新手玩家
        NOTIFY_TYPE_APP_NEW_USER, // 新用户
        NOTIFY_TYPE_GIFT, // 礼包
        NOTIFY_TYPE_KEY_VIBRATION // 震动按键
    }

    /**
     * The timing field defaults to "", which matches none of these names.
     */
    enum class NotifyTiming {
        DEFAULT,
        LOGIN,
        ENTER_GAME
    }

    enum class DedupType {
        DEDUP_TYPE_DEFAULT,
        DEDUP_TYPE_LOGIN_ONCE
    }

}
