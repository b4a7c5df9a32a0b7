/*
 * Keeps a per-type history of upgrade dialog show times in preferences. Each history is stored as
 * DialogShowTimeBean JSON under the dialog show-time key with the type number appended, and each
 * method falls back to an empty bean's JSON when nothing is stored. recordShowTime appends the
 * current time and writes the list back. countShowsInDays and getFirstShowTime only read it, so
 * their answers depend on earlier recordShowTime calls. Day boundaries come from startOfDayGmt8,
 * and parse failures are printed and yield zero.
 */
package com.landaren.zennorio.upgrade.manager

import androidx.annotation.Keep

import app.upgrade.UpgradeManager

import app.util2.putString

import com.landaren.zennorio.commonlib.utils.SPUtils
import com.landaren.zennorio.commonlib.utils.getGson

import java.util.Calendar
import java.util.TimeZone

object UpgradeHelper {
    /**
     * 统计最近[days]天内（按 GMT+8 自然日计算）弹窗显示的次数
     */
    fun countShowsInDays(days: Int, type: Int): Int {
        var showTime = 0
        val jsonStr = SPUtils.getPreferences().getString(
            UpgradeManager.getDialogShowTimeKey() + type,
            getGson().toJson(DialogShowTimeBean())
        )
        try {
            val bean = getGson().fromJson(jsonStr, DialogShowTimeBean::class.java)
            if (bean.showTimeList.isNotEmpty()) {
                val now = System.currentTimeMillis()
                // Example: days = 3 with today starting at T gives a limit of T − 2 × 86,400,000
                // ms, so today and the two days before count; days of 0 or less count today only.
                val timeLimit = if (days >= 1) {
                    val todayStart =
                        startOfDayGmt8(now)
                    todayStart - (days - 1) * 86400 * 1000L
                } else {
                    startOfDayGmt8(now)
                }
                bean.showTimeList.forEach {
                    // Strictly after the limit; every entry is checked, so order in the list does
                    // not matter here.
                    if (it > timeLimit) {
                        showTime++
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return showTime
    }


    /**
     * 获取第一次展示的时间
     */
    fun getFirstShowTime(type: Int): Long {
        val jsonStr = SPUtils.getPreferences().getString(
            UpgradeManager.getDialogShowTimeKey() + type,
            getGson().toJson(DialogShowTimeBean())
        )
        var showTime: Long = 0
        try {
            val bean = getGson().fromJson(jsonStr, DialogShowTimeBean::class.java)
            if (bean.showTimeList.isNotEmpty()) {
                // Index 0 is the earliest show because recordShowTime only appends; 0 is returned
                // when nothing was recorded or parsing failed.
                showTime = bean.showTimeList[0]
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return showTime
    }

    /**
     * 把当天转换为 GMT+8 的开始时间戳（00:00:00.000）
     */
    fun startOfDayGmt8(timeStamp: Long): Long {
        // The calendar is fixed to GMT+8, so the same instant maps to the same midnight whatever
        // the device time zone is.
        return Calendar.getInstance(TimeZone.getTimeZone("GMT+8")).apply {
            timeInMillis = timeStamp
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }.timeInMillis
    }

    /**
     * 记录显示的时间
     */
    fun recordShowTime(type: Int) {
        val jsonStr = SPUtils.getPreferences().getString(
            UpgradeManager.getDialogShowTimeKey() + type,
            getGson().toJson(DialogShowTimeBean())
        )
        try {
            val bean = getGson().fromJson(jsonStr, DialogShowTimeBean::class.java)
            // Appends to the stored list and saves it back under the same key, so every recorded
            // show is kept.
            bean.showTimeList.add(System.currentTimeMillis())
            SPUtils.getPreferences().putString(
                UpgradeManager.getDialogShowTimeKey() + type,
                getGson().toJson(bean)
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    @Keep
    class DialogShowTimeBean {
        /**
         * 显示弹窗的时间记录
         */
        var showTimeList: ArrayList<Long> = ArrayList()
    }
}
