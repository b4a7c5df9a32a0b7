/*
 * Counts a user's play time in whole minutes and posts a notification when the stored count equals
 * one of the configured durations. init stores the config. start and resume build a new one-minute
 * TimerTask, after preCheckConfig has cancelled any existing one, and pause and stop cancel it.
 * pause saves the time elapsed since the last tick in mCacheTime, so the next resume waits only
 * for the rest of that minute. Each tick resets the daily total once the GMT+8 reset point has
 * passed, or else adds one minute to the total stored through FatigueRemindSharedPreferences and
 * checks whether to remind.
 */
package com.torvinor.module.platform.module.fatigue

import android.content.Context
import android.text.TextUtils
import com.torvinor.framework.utils.ComboLog
import com.torvinor.module.platform.PlatformApiServer
import com.torvinor.module.platform.data.SDKData
import com.torvinor.module.platform.trace.MDKTracker
import com.torvinor.module.platform.utils.PlatformTools
import com.landaRen.support.utils.StringUtils
import com.landaren.combo.framework.InvokeNotify
import com.landaren.combo.info.SDKInfo
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Formatter
import java.util.Locale
import java.util.TimeZone
import java.util.Timer
import java.util.TimerTask

object FatigueRemindManager {

    /**
     * Non-null only while a timer is scheduled; pause and stop do nothing when it is null.
     */
    private var mTask: TimerTask? = null

    private var mTimer: Timer? = null

    private var mConfig: PlatformApiServer.FatigueRemindEntity? = null

    /**
     * Time of the last start, resume or tick, which pause measures from.
     */
    private var mWakeTime: Long = 0

    /**
     * Milliseconds already counted toward the next tick when the timer was paused; every tick
     * clears it.
     */
    private var mCacheTime: Long = 0

    /**
     * One tick per minute, and each tick adds 1 to the stored total, so the total counts minutes.
     */
    const val TIME_PERIOD = 1 * 60 * 1000L

    const val ONE_DAY_MILLIS = 24 * 60 * 60 * 1000L

    fun init(fatigueRemindEntity: PlatformApiServer.FatigueRemindEntity?) {
        mConfig = fatigueRemindEntity
    }

    @Synchronized
    fun start(context: Context?) {
        if (!preCheckConfig(context)) {
            return
        }
        // The preference keys are lateinit and are set only here, so start must run before resume
        // or any tick can reach storage.
        FatigueRemindSharedPreferences.setUserInfo(
            SDKInfo.gameBiz(),
            SDKData.instance.userData?.openId
        )
        mTask = object : TimerTask() {
            override fun run() {
                // preCheckConfig has already returned false for a null context, so the assertion
                // only covers that checked value.
                fatigueCheck(context!!)
            }
        }
        mWakeTime = Date().time
        mCacheTime = 0
        mTimer = Timer().apply { schedule(mTask, TIME_PERIOD, TIME_PERIOD) }
    }

    @Synchronized
    fun resume(context: Context?) {
        if (!preCheckConfig(context)) {
            return
        }
        mTask = object : TimerTask() {
            override fun run() {
                fatigueCheck(context!!)
            }
        }
        mWakeTime = Date().time
        // Example: paused 40 s after the last tick gives mCacheTime 40000 and a first delay of
        // 20000 ms; 60000 or more falls back to a full minute.
        val delay = if (mCacheTime < TIME_PERIOD) TIME_PERIOD - mCacheTime else TIME_PERIOD
        mTimer = Timer().apply { schedule(mTask, delay, TIME_PERIOD) }
    }

    @Synchronized
    fun pause() {
        if (mTask == null) {
            return
        }
        mTask?.cancel()
        mTask = null
        mTimer?.cancel()
        mTimer = null
        mCacheTime += Date().time - mWakeTime
    }

    @Synchronized
    fun stop() {
        if (mTask == null) {
            return
        }
        mTask?.cancel()
        mTask = null
        mTimer?.cancel()
        mTimer = null
        mCacheTime = 0
        // Clearing the config makes later start and resume calls fail preCheckConfig until init
        // runs again.
        mConfig = null
    }

    private fun preCheckConfig(context: Context?): Boolean {
        if (context == null) {
            ComboLog.e("context is null！")
            return false
        }
        if (mConfig == null ||
            TextUtils.isEmpty(mConfig?.nickname) ||
            mConfig?.durations == null ||
            mConfig?.resetPonit == null
        ) {
            ComboLog.e("fatigue config invalied!")
            return false
        }
        if (TextUtils.isEmpty(SDKData.instance.userData?.openId)) {
            ComboLog.e("open id is empty!")
            return false
        }
        // Cancelling here stops a second start or resume from leaving two timers counting at once.
        if (mTask != null) {
            mTask?.cancel()
            mTask = null
            mTimer?.cancel()
            mTimer = null
        }
        return true
    }

    @Synchronized
    internal fun fatigueCheck(context: Context) {
        mWakeTime = Date().time
        mCacheTime = 0
        try {
            // A resetting tick only zeroes the total, so that minute is neither counted nor
            // recorded as active.
            if (needReset(context, mConfig?.resetPonit)) {
                FatigueRemindSharedPreferences.saveTotalTime(context, 0)
                return
            }
            FatigueRemindSharedPreferences.saveLastActiveTime(context, Date().time)
            val totalTime = FatigueRemindSharedPreferences.getTotalTime(context) + 1
            FatigueRemindSharedPreferences.saveTotalTime(context, totalTime)
            ComboLog.d("totalTime: $totalTime")
            // A reminder fires only on an exact match: with durations [60, 120], totals 60 and 120
            // notify and 61 does not.
            remindOrNot(totalTime, mConfig?.durations, mConfig?.nickname)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    private fun remindOrNot(totalTime: Long, durations: List<Long>?, nickname: String?) {
        if (durations == null ||
            TextUtils.isEmpty(nickname) ||
            durations?.contains(totalTime) != true
        ) {
            return
        }
        sendReminder(totalTime, nickname!!)
    }

    private fun sendReminder(totalTime: Long, nickname: String) {
        // Converts minutes to hours: 90 becomes 1.5, shown as "1.5", and 120 becomes "2.0", shown
        // as "2".
        val timeStr = totalTime / 60.0f
        try {
            // keep one decimal, dropping a trailing ".0"
            var timeString = Formatter().format("%.1f", timeStr).toString()
            if (timeString.endsWith(".0")) {
                timeString = timeString.dropLast(2)
            }
            val tipString = PlatformTools.getString("fatigue_reminder_tip")
            val message = StringUtils.safeFormat(tipString, nickname, timeString)
            MDKTracker.traceRestriction(
                2,
                1,
            )
            InvokeNotify.notify("fatigue_reminder", message)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * resetPoint is in seconds after GMT+8 midnight; 14400 puts the reset at 04:00 GMT+8, and at
     * most one reset is saved per calendar day.
     */
    private fun needReset(context: Context, resetPoint: Long?): Boolean {
        if (resetPoint == null) {
            return false
        }
        val lastResetTime = FatigueRemindSharedPreferences.getLastResetTime(context)
        if (isToday(lastResetTime)) {
            return false
        }
        val rp = resetPoint * 1000 + getZeroTime()
        val now = Date().time
        // Saving now makes isToday true for the rest of the day, so the reset is not repeated.
        if (now >= rp) {
            FatigueRemindSharedPreferences.saveLastResetTime(context, now)
            ComboLog.i("need reset time, meets the time")
            return true
        }
        val lastActiveTime = FatigueRemindSharedPreferences.getLastActiveTime(context)
        // last active time is set and lies before the previous day's reset point
        if (lastActiveTime > 0 && lastActiveTime < (rp - ONE_DAY_MILLIS)) {
            // Saving 0 rather than now keeps isToday false, so the reset after today's point still
            // happens, and clearing the active time stops this branch from firing again on the
            // next tick.
            FatigueRemindSharedPreferences.saveLastResetTime(context, 0)
            FatigueRemindSharedPreferences.saveLastActiveTime(context, 0)
            ComboLog.i("need reset time, exceed 24h")
            return true
        }
        return false
    }

    private fun getZeroTime(): Long {
        // Midnight is computed in GMT+8 whatever the device zone is, while isToday compares dates
        // in the default zone.
        val calendar: Calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"))
        calendar.time = Date()
        calendar[Calendar.HOUR_OF_DAY] = 0
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        calendar[Calendar.MILLISECOND] = 0
        return calendar.timeInMillis
    }

    /**
     * A stored value of 0 formats as a 1970 date, so "never reset" is never treated as today.
     */
    private fun isToday(time: Long): Boolean {
        try {
            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
            val oldTime = Date(time)
            val oldTimeStr: String = simpleDateFormat.format(oldTime)
            val nowTime = Date()
            val nowTimeStr: String = simpleDateFormat.format(nowTime)
            return TextUtils.equals(oldTimeStr, nowTimeStr)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return false
    }
}
