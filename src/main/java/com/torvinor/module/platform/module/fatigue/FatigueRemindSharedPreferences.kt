/*
 * Stores the fatigue counters in a private SharedPreferences file, so each account keeps its own
 * total minutes, last reset time and last active time. Every key is lateinit, so setUserInfo must
 * run before any getter or setter; otherwise the first access throws
 * UninitializedPropertyAccessException. Writes use apply, which returns before the disk write
 * finishes, and reads return 0 for a missing key.
 */
package com.torvinor.module.platform.module.fatigue

import android.content.Context
import android.content.SharedPreferences
import com.landaRen.support.utils.StringUtils

/**
 * Keys are scoped per game biz and open id.
 */
object FatigueRemindSharedPreferences {

    const val FATIGUE_SP_NAME = "combo_fatigue_remind"

    const val FATIGUE_TOTAL_TIME_KEY = "fatigue_total_time"
    const val FATIGUE_LAST_RESET_TIME_KEY = "fatigue_reset_time"
    const val FATIGUE_LAST_ACTIVE_TIME_KEY = "fatigue_active_time"

    private lateinit var mTotalTimeKey: String
    private lateinit var mLastResetTimeKey: String
    private lateinit var mLastActiveTimeKey: String

    /**
     * Example: biz "g" with open id "42" gives "fatigue_total_time_g_42"; when the check reports
     * empty, the base keys are used, so all such users share one set of counters.
     */
    fun setUserInfo(gameBiz: String?, openId: String?) {
        if (StringUtils.isEmpty(gameBiz, openId)) {
            mTotalTimeKey = FATIGUE_TOTAL_TIME_KEY
            mLastResetTimeKey = FATIGUE_LAST_RESET_TIME_KEY
            mLastActiveTimeKey = FATIGUE_LAST_ACTIVE_TIME_KEY
            return
        }
        mTotalTimeKey = "${FATIGUE_TOTAL_TIME_KEY}_${gameBiz}_$openId"
        mLastResetTimeKey = "${FATIGUE_LAST_RESET_TIME_KEY}_${gameBiz}_$openId"
        mLastActiveTimeKey = "${FATIGUE_LAST_ACTIVE_TIME_KEY}_${gameBiz}_$openId"
    }

    private fun openSharePreference(context: Context): SharedPreferences {
        return context.getSharedPreferences(
            FATIGUE_SP_NAME,
            Context.MODE_PRIVATE
        )
    }

    /**
     * The three setters use apply, so a reading taken right after returns the new value from
     * memory even before it reaches disk.
     */
    fun saveTotalTime(context: Context, time: Long) {
        val editor = openSharePreference(context).edit()
        editor.putLong(mTotalTimeKey, time).apply()
    }

    fun saveLastResetTime(context: Context, time: Long) {
        val editor = openSharePreference(context).edit()
        editor.putLong(mLastResetTimeKey, time).apply()
    }

    fun saveLastActiveTime(context: Context, time: Long) {
        val editor = openSharePreference(context).edit()
        editor.putLong(mLastActiveTimeKey, time).apply()
    }

    /**
     * A missing key reads as 0, which matches a freshly reset total.
     */
    fun getTotalTime(context: Context): Long {
        val preference = openSharePreference(context)
        return preference.getLong(mTotalTimeKey, 0)
    }

    fun getLastResetTime(context: Context): Long {
        val preference = openSharePreference(context)
        return preference.getLong(mLastResetTimeKey, 0)
    }

    fun getLastActiveTime(context: Context): Long {
        val preference = openSharePreference(context)
        return preference.getLong(mLastActiveTimeKey, 0)
    }
}
