/*
 * Detects a run of quick taps. setUp builds a detector from a required tap count and a maximum gap
 * in milliseconds. Each enable call records one tap and reports whether the run is complete.
 */
package com.landaRen.support.utils

import android.os.SystemClock
import annotations.ApiMarker

/**
 * 连续点击检测的工具类
 */
class ClickKit private constructor(
    private val times: Int,
    private val interval: Int
) {

    object ClickManager {

        /**
         * 设置点击次数，多次连续点返回true
         *
         * @param times 点击次数
         * @param interval 点击间隔（毫秒）
         */
        @ApiMarker
        fun setUp(times: Int, interval: Int): ClickKit {
            return ClickKit(times, interval)
        }

    }


    private var clickTimes = 0

    private var lastClickTime = 0L

    /**
     * 是否满足连续点击条件
     */
    fun enable(): Boolean {
        val now = SystemClock.uptimeMillis()
        val interval = now - lastClickTime
        lastClickTime = now
        if (interval <= this.interval) {
            // With times 3 and interval 500, taps 300 ms apart count 1, 2 and 3, so the third tap
            // returns true. The count then resets to 1, and that tap starts the next run.
            if (++clickTimes >= times) {
                clickTimes = 1
                return true
            }
        } else {
            clickTimes = 1
        }
        return false
    }

}
