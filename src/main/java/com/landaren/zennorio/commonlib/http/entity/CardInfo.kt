/*
 * Holds a cloud game card's remaining time and tag as parsed from JSON, and turns them into yes/no
 * checks and localized countdown text for several screens. Every method first consults the shared
 * static m__m hook: if it reports a redirect for id "-3bc511fa" and that method's own index, the
 * dispatched result is cast and returned and the local body is skipped. Otherwise the time methods
 * work from remainingSeconds converted to milliseconds, and the text methods pick a minute, hour
 * or day-and-hour key for LanguageManager.format with a resolved color in hex. payPlayCardRemind
 * reuses isTrialPlayCard to decide on a prefix.
 */
package com.landaren.zennorio.commonlib.http.entity

import app.config2.ResourceIds
import app.language2.LanguageManager
import android.content.Context
import androidx.annotation.Keep
import androidx.core.content.ContextCompat
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.landaren.zennorio.commonlib.utils.colorToHex
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import java.util.concurrent.TimeUnit
import Shared.EmptyArgs

@Keep
data class CardInfo(
    //云游戏卡过期时间
    @Expose @SerializedName("expire") val expire: Long = 0,
    //云游戏卡剩余时间
    @Expose @SerializedName("remaining_sec") val remainingSeconds: Long = 0,
    @Expose @SerializedName("msg") val msg: String = "",
    @Expose @SerializedName("short_msg") val shortMsg: String = "",
    @Expose @SerializedName("play_card_limit") val playCardLimit: Int = 0,
    @Expose @SerializedName("play_card_tag") val playCardTag: String = ""
) {

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    //卡是否快到期，3天内
    fun cardAlmostDisable(): Boolean {
        // When m__m is set and reports a redirect for this id and index, its dispatched result is
        // returned instead of the body below. Each method here uses its own index.
        m__m?.let {
            if (it.isRedirect("-3bc511fa", 7)) {
                return (it.invocationDispatch(
                    "-3bc511fa",
                    7,
                    this,
                    *EmptyArgs.EMPTY
                ) as Boolean)
            }
        }

        // Integer division floors, so 345,599 s (3 days 23:59:59) gives 3 and still counts, while
        // 345,600 s gives 4 and does not. The real cut-off is anything under 4 whole days.
        val remainingDays = (remainingSeconds * 1000) / TimeUnit.DAYS.toMillis(1)
        // Zero or negative remaining time is never reported as almost expired.
        return remainingSeconds > 0 && remainingDays <= 3
    }


    //首页云游戏卡剩余时间文案
    fun homeCardRemind(context: Context, sizeS: Int = 18): String {
        // Index 9 belongs to this method; context and sizeS are packed into the argument array in
        // declaration order so the hook receives both inputs.
        m__m?.let {
            if (it.isRedirect("-3bc511fa", 9)) {
                return (it.invocationDispatch(
                    "-3bc511fa",
                    9,
                    this,
                    *arrayOf(context, sizeS)
                ) as String)
            }
        }

        // Milliseconds let the thresholds be compared with TimeUnit values directly; for example
        // 1,800 s becomes 1,800,000 ms, below the 3,600,000 ms hour mark, and prints 30 minutes.
        val cardRemainTime = remainingSeconds * 1000
        // A card with zero or negative remaining time shows no text at all.
        if (cardRemainTime <= 0) {
            return ""
        }
        //云游戏卡剩余时间 文本颜色
        val resId: Int = ResourceIds.Colors.text_home_privilege_days
        // getColor resolves the color resource against the given context to an int, which
        // colorToHex converts for every format call below.
        val color = ContextCompat.getColor(context, resId)
        //云游戏卡剩余时间拼接
        return when {
            // Branches are checked in order: under 1 hour shows minutes, under 1 day shows hours,
            // otherwise days plus leftover hours. Each value is truncated, so 1 h 59 m shows as 1
            // hour.
            cardRemainTime < TimeUnit.HOURS.toMillis(1) ->
                LanguageManager.format(
                    textKey = "home_page_v2_playcard_remain_min",
                    *arrayOf(
                        color.colorToHex(),
                        18,
                        TimeUnit.MILLISECONDS.toMinutes(
                            if (remainingSeconds < 60) {
                                // toMinutes truncates, so 1 to 59 s would otherwise print 0
                                // minutes. From 60 s on the real value is used, so 119 s still
                                // prints 1.
                                60000L//值小于一分钟按一分钟计算
                            } else {
                                // At 60 s or more the real millisecond value is truncated to whole
                                // minutes, so 3,599 s prints 59 minutes.
                                cardRemainTime
                            }
                        )
                    )
                )
            // The day branch takes the remainder modulo 86,400,000 ms (one day) for the hours, so
            // 97,200 s shows as 1 day and 3 hours.
            cardRemainTime < TimeUnit.DAYS.toMillis(1) ->
                LanguageManager.format(
                    textKey = "home_page_v2_playcard_remain_hour",
                    *arrayOf(
                        color.colorToHex(),
                        18,
                        TimeUnit.MILLISECONDS.toHours(cardRemainTime)
                    )
                )
            else ->
                LanguageManager.format(
                    textKey = "home_page_v2_playcard_remain_day_hour",
                    *arrayOf(
                        color.colorToHex(),
                        18,
                        TimeUnit.MILLISECONDS.toDays(cardRemainTime),
                        color.colorToHex(),
                        18,
                        TimeUnit.MILLISECONDS.toHours(cardRemainTime % 86400000)
                    )
                )
        }
    }

    //游戏页云游戏卡剩余时间文案
    fun floatPlayCardRemind(context: Context): String {
        // Index 12 identifies this method to the hook, and only the context is forwarded.
        m__m?.let {
            if (it.isRedirect("-3bc511fa", 12)) {
                return (it.invocationDispatch(
                    "-3bc511fa",
                    12,
                    this,
                    *arrayOf(context)
                ) as String)
            }
        }

        // Follows the same steps as homeCardRemind; only the text keys, the color resource and the
        // fixed 12 after each color differ, so 7,200 s still lands in the hour branch and prints 2
        // hours.
        val cardRemainTime = remainingSeconds * 1000
        if (cardRemainTime <= 0) {
            return ""
        }
        //云游戏卡剩余时间 文本颜色
        val resId: Int = ResourceIds.Colors.text_brand_1
        val color = ContextCompat.getColor(context, resId)
        //云游戏卡剩余时间拼接
        return when {
            cardRemainTime < TimeUnit.HOURS.toMillis(1) ->
                LanguageManager.format(
                    textKey = "game_page_playcard_remain_min",
                    *arrayOf(
                        color.colorToHex(),
                        12,
                        TimeUnit.MILLISECONDS.toMinutes(
                            if (remainingSeconds < 60) {
                                // Same one-minute floor as above: 45 s prints 1 minute rather than
                                // 0.
                                60000L//值小于一分钟按一分钟计算
                            } else {
                                cardRemainTime
                            }
                        )
                    )
                )
            // Reached only from 3,600,000 ms upward, so the hours shown here range from 1 to 23.
            cardRemainTime < TimeUnit.DAYS.toMillis(1) ->
                LanguageManager.format(
                    textKey = "game_page_playcard_remain_hour",
                    *arrayOf(
                        color.colorToHex(),
                        12,
                        TimeUnit.MILLISECONDS.toHours(cardRemainTime)
                    )
                )
            else ->
                LanguageManager.format(
                    textKey = "game_page_playcard_remain_day_hour",
                    *arrayOf(
                        color.colorToHex(),
                        12,
                        TimeUnit.MILLISECONDS.toDays(cardRemainTime),
                        color.colorToHex(),
                        12,
                        TimeUnit.MILLISECONDS.toHours(cardRemainTime % 86400000)
                    )
                )
        }
    }

    //悬浮窗云游戏卡剩余时间文案
    fun floatPlayCardRemindV2(context: Context): String {
        // Index 13 differs from floatPlayCardRemind's 12, so the hook can replace either method on
        // its own.
        m__m?.let {
            if (it.isRedirect("-3bc511fa", 13)) {
                return (it.invocationDispatch(
                    "-3bc511fa",
                    13,
                    this,
                    *arrayOf(context)
                ) as String)
            }
        }

        // Unlike the two earlier formatters, these format calls pass no extra number after the
        // color: one color and one value for minutes or hours, and color, days, color, hours for
        // the day text.
        val cardRemainTime = remainingSeconds * 1000
        if (cardRemainTime <= 0) {
            return ""
        }
        //云游戏卡剩余时间 文本颜色
        val resId: Int = ResourceIds.Colors.text_brand_1
        val color = ContextCompat.getColor(context, resId)
        //云游戏卡剩余时间拼接
        return when {
            // The checks run from smallest to largest, so a value under one hour never reaches the
            // hour branch even though it is also under one day.
            cardRemainTime < TimeUnit.HOURS.toMillis(1) ->
                LanguageManager.format(
                    textKey = "floatview_playcard_remain_min",
                    *arrayOf(
                        color.colorToHex(),
                        TimeUnit.MILLISECONDS.toMinutes(
                            if (remainingSeconds < 60) {
                                60000L//值小于一分钟按一分钟计算
                            } else {
                                cardRemainTime
                            }
                        )
                    )
                )
            cardRemainTime < TimeUnit.DAYS.toMillis(1) ->
                LanguageManager.format(
                    textKey = "floatview_playcard_remain_hour",
                    *arrayOf(
                        color.colorToHex(),
                        TimeUnit.MILLISECONDS.toHours(cardRemainTime)
                    )
                )
            else ->
                LanguageManager.format(
                    textKey = "floatview_playcard_remain_day_and_hour",
                    *arrayOf(
                        color.colorToHex(),
                        TimeUnit.MILLISECONDS.toDays(cardRemainTime),
                        color.colorToHex(),
                        TimeUnit.MILLISECONDS.toHours(cardRemainTime % 86400000)
                    )
                )
        }
    }

    //是否是体验卡
    fun isTrialPlayCard(): Boolean {
        // Index 6; no arguments are forwarded because the result depends only on playCardTag.
        m__m?.let {
            if (it.isRedirect("-3bc511fa", 6)) {
                return (it.invocationDispatch(
                    "-3bc511fa",
                    6,
                    this,
                    *EmptyArgs.EMPTY
                ) as Boolean)
            }
        }

        // Tags must match exactly and case-sensitively, so the empty default tag is not a trial.
        return playCardTag == "PLAYCARD_TRIAL_RETURN" || playCardTag == "PLAYCARD_TRIAL_NEW"
    }

    //离到期不足30天
    fun below30(): Boolean {
        m__m?.let {
            if (it.isRedirect("-3bc511fa", 8)) {
                return (it.invocationDispatch(
                    "-3bc511fa",
                    8,
                    this,
                    *EmptyArgs.EMPTY
                ) as Boolean)
            }
        }

        // Same flooring as cardAlmostDisable: anything from 1 s up to just under 31 whole days
        // (2,678,400 s) returns true.
        val remainingDays = (remainingSeconds * 1000) / TimeUnit.DAYS.toMillis(1)
        // Exactly 2,592,000 s floors to 30 days and is still inside the window; any card for which
        // cardAlmostDisable returns true also returns true here.
        return remainingSeconds > 0 && remainingDays <= 30
    }

    //商品页状态文案获取
    fun payPlayCardRemind(context: Context): String {
        // Index 11; the trial check further down calls isTrialPlayCard, which consults the hook
        // again under its own index 6.
        m__m?.let {
            if (it.isRedirect("-3bc511fa", 11)) {
                return (it.invocationDispatch(
                    "-3bc511fa",
                    11,
                    this,
                    *arrayOf(context)
                ) as String)
            }
        }

        // The zero check comes before the trial label, so a trial card with no time left shows no
        // text at all, not even the prefix.
        val cardRemainTime = remainingSeconds * 1000
        if (cardRemainTime <= 0) {
            return ""
        }
        //云游戏卡剩余时间 文本颜色
        val resId: Int = ResourceIds.Colors.white_alpha_100
        // The color comes from white_alpha_100 here, unlike the other formatters; the same color
        // fills both hex slots of the day text.
        val color: Int = ContextCompat.getColor(context, resId)
        // For trial cards the time text is prefixed with the localized trial label followed by ":
        // ". Other cards get no prefix.
        val trialStr = if (isTrialPlayCard())
            // getText supplies the localized label, while the ": " separator is a fixed string
            // appended after it.
            LanguageManager.getText("zennorio_trial_play_card_in_trying") +
                    ": " else ""

        //云游戏卡剩余时间拼接
        return trialStr + when {
            // Arguments follow floatPlayCardRemindV2's layout with no extra number; for example a
            // trial card with 90 s prints the trial label, ": " and 1 minute.
            cardRemainTime < TimeUnit.HOURS.toMillis(1) ->
                LanguageManager.format(
                    textKey = "goods_page_playcard_remain_min",
                    *arrayOf(
                        color.colorToHex(),
                        TimeUnit.MILLISECONDS.toMinutes(
                            if (remainingSeconds < 60) {
                                60000L//值小于一分钟按一分钟计算
                            } else {
                                cardRemainTime
                            }
                        )
                    )
                )
            // For 100,000 s this branch is skipped because 100,000,000 ms is at least one day, and
            // the day text gets 1 day and 3 hours.
            cardRemainTime < TimeUnit.DAYS.toMillis(1) ->
                LanguageManager.format(
                    textKey = "goods_page_playcard_remain_hour",
                    *arrayOf(
                        color.colorToHex(),
                        TimeUnit.MILLISECONDS.toHours(cardRemainTime)
                    )
                )
            else ->
                LanguageManager.format(
                    textKey = "goods_page_playcard_remain_day_hour",
                    *arrayOf(
                        color.colorToHex(),
                        TimeUnit.MILLISECONDS.toDays(cardRemainTime),
                        color.colorToHex(),
                        TimeUnit.MILLISECONDS.toHours(cardRemainTime % 86400000)
                    )
                )
        }
    }

}
