/*
 * Holds data for a purchase screen: pay items, game goods, uid, region, gift counters and an
 * activity length in seconds. It turns the duration and the gift counters into localized, colored
 * label strings. Every accessor and method first consults the shared static director with its own
 * index under a single key, and reads or stores through invocationDispatch when redirected;
 * otherwise it uses the backing field. The two formatting methods read properties through those
 * accessors, choose a color resource via ContextCompat, convert it with colorToHex and pass it
 * with the values to LanguageManager.getString under fixed format keys.
 */
package com.landaren.zennorio.interfaces.pay.http.entity

import android.content.Context
import androidx.core.content.ContextCompat
import app.config2.ResourceIds
import app.language2.LanguageManager
import com.landaren.zennorio.commonlib.utils.colorToHex
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import java.util.concurrent.TimeUnit
import Shared.EmptyArgs

class PayGoodsBean {

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    /**
     * Null until assigned, so readers must handle null as well as an empty list.
     */
    var payItemBeanList: List<PayItemBean>? = null
        get() {
            val director = m__m
            if (director != null && director.isRedirect("46732bae", 0)) {
                return director.invocationDispatch("46732bae", 0, this, *EmptyArgs.EMPTY) as List<PayItemBean>?
            }
            return field
        }
        set(value) {
            val director = m__m
            // A redirected setter returns early without touching the field, so the stored value
            // stays as it was; the other setters follow the same rule.
            if (director != null && director.isRedirect("46732bae", 1)) {
                director.invocationDispatch("46732bae", 1, this, value)
                return
            }
            field = value
        }

    var gameGoodsItemListV2: List<GameGoodItem>? = null
        get() {
            val director = m__m
            if (director != null && director.isRedirect("46732bae", 2)) {
                return director.invocationDispatch("46732bae", 2, this, *EmptyArgs.EMPTY) as List<GameGoodItem>?
            }
            return field
        }
        set(value) {
            val director = m__m
            if (director != null && director.isRedirect("46732bae", 3)) {
                director.invocationDispatch("46732bae", 3, this, value)
                return
            }
            field = value
        }

    /**
     * Starts as an empty string rather than null, so reads before assignment never see null;
     * gameRegion below does the same.
     */
    var uid: String = ""
        get() {
            val director = m__m
            if (director != null && director.isRedirect("46732bae", 4)) {
                return director.invocationDispatch("46732bae", 4, this, *EmptyArgs.EMPTY) as String
            }
            return field
        }
        set(value) {
            val director = m__m
            if (director != null && director.isRedirect("46732bae", 5)) {
                director.invocationDispatch("46732bae", 5, this, value)
                return
            }
            field = value
        }

    var gameRegion: String = ""
        get() {
            val director = m__m
            if (director != null && director.isRedirect("46732bae", 6)) {
                return director.invocationDispatch("46732bae", 6, this, *EmptyArgs.EMPTY) as String
            }
            return field
        }
        set(value) {
            val director = m__m
            if (director != null && director.isRedirect("46732bae", 7)) {
                director.invocationDispatch("46732bae", 7, this, value)
                return
            }
            field = value
        }

    /**
     * Together with giftedAmount, this only feeds getGiftLimitProgress; both start at 0.
     */
    var giftLimit: Int = 0
        get() {
            val director = m__m
            if (director != null && director.isRedirect("46732bae", 8)) {
                return director.invocationDispatch("46732bae", 8, this, *EmptyArgs.EMPTY) as Int
            }
            return field
        }
        set(value) {
            val director = m__m
            if (director != null && director.isRedirect("46732bae", 9)) {
                director.invocationDispatch("46732bae", 9, this, value)
                return
            }
            field = value
        }

    var giftedAmount: Int = 0
        get() {
            val director = m__m
            if (director != null && director.isRedirect("46732bae", 10)) {
                return director.invocationDispatch("46732bae", 10, this, *EmptyArgs.EMPTY) as Int
            }
            return field
        }
        set(value) {
            val director = m__m
            if (director != null && director.isRedirect("46732bae", 11)) {
                director.invocationDispatch("46732bae", 11, this, value)
                return
            }
            field = value
        }

    /**
     * getActivityDuration multiplies this by 1000, and a value of zero or less yields no label.
     */
    var activityDurationSec: Long = 0
        get() {
            val director = m__m
            if (director != null && director.isRedirect("46732bae", 12)) {
                return director.invocationDispatch("46732bae", 12, this, *EmptyArgs.EMPTY) as Long
            }
            return field
        }
        set(value) {
            val director = m__m
            if (director != null && director.isRedirect("46732bae", 13)) {
                director.invocationDispatch("46732bae", 13, this, value)
                return
            }
            field = value
        }

    /**
     * isSelect defaults to true and only chooses between the selected and unselected text colors;
     * the numbers shown do not depend on it.
     */
    fun getActivityDuration(context: Context, isSelect: Boolean = true): String {
        val director = m__m
        if (director != null && director.isRedirect("46732bae", 14)) {
            return director.invocationDispatch("46732bae", 14, this, context, isSelect) as String
        }
        // Works in milliseconds so the TimeUnit thresholds compare directly; 5,400 s becomes
        // 5,400,000 ms.
        val millis = activityDurationSec * 1000
        // A zero or negative duration returns an empty string before any resource lookup happens.
        if (millis <= 0) {
            return ""
        }

        val color = ContextCompat.getColor(
            context,
            if (isSelect) ResourceIds.color.text_purchase_tab_time_selected else ResourceIds.color.text_purchase_tab_time_unselected
        )
        val colorHex = colorToHex(color)
        // Chooses one of three formats by size. Under one hour the count is in minutes. From one
        // hour up to, but not including, one day, whole hours are floored, so 5,400 s gives 1
        // hour. One day or more uses days plus the hours left over.
        if (millis < TimeUnit.HOURS.toMillis(1)) {
            // 1小时内
            val realDuration =
                if (activityDurationSec < TimeUnit.MINUTES.toSeconds(1)) TimeUnit.MINUTES.toMillis(1) else millis
            // Passed as color hex, 8, then minutes. Below 60 s the duration is raised to one
            // minute, so 30 s shows 1, not 0. Longer durations are floored: 150 s shows 2.
            return LanguageManager.getString(
                "goods_playcard_general_min",
                colorHex,
                8,
                TimeUnit.MILLISECONDS.toMinutes(realDuration)
            )
        } else if (millis < TimeUnit.DAYS.toMillis(1)) {
            // 1小时-24小时(1天内）
            return LanguageManager.getString(
                "goods_playcard_general_hour",
                colorHex,
                8,
                TimeUnit.MILLISECONDS.toHours(millis)
            )
        } else {
            // 1天及以上(包括1天）
            val remainHourValue = millis / (3600 * 1000) % 24
            // Passed as color hex, 8, days, then color hex, 8, leftover hours. For example, 90,000
            // s is 90,000,000 ms, giving 1 day, and 90,000,000 / 3,600,000 = 25, with 25 % 24 = 1
            // hour. Exactly 86,400 s lands here as 1 day 0 hours.
            return LanguageManager.getString(
                "goods_playcard_general_day_hour",
                colorHex,
                8,
                TimeUnit.MILLISECONDS.toDays(millis),
                colorHex,
                8,
                remainHourValue
            )
        }
    }

    /**
     * 获取赠送时长进度文案
     */
    fun getGiftLimitProgress(context: Context): String {
        // Redirect check for this method under its own index, before any resource lookup.
        val director = m__m
        if (director != null && director.isRedirect("46732bae", 16)) {
            return director.invocationDispatch("46732bae", 16, this, context) as String
        }
        // Passes the highlight color hex, 10, giftedAmount, then giftLimit. For example, 3 gifted
        // out of a limit of 10 supplies 3 and then 10. With neither counter set, both values are
        // 0.
        return LanguageManager.getString(
            "goods_game_gifted_label",
            ContextCompat.getColor(
                context,
                ResourceIds.color.text_purchase_events_progress_highlight
            ).run { colorToHex(this) },
            10,
            giftedAmount, giftLimit
        )
    }
}
