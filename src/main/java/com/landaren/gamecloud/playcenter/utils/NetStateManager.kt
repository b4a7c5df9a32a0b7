/*
 * Turns periodic network samples into one of five warning grades, and maps a grade to the text,
 * colours and icon of an on-screen network indicator. evaluateGrade keeps its state in this
 * singleton: the grade last reported, a hold deadline and a run count of high-latency samples.
 * Each call therefore depends on earlier ones, and reset() clears all three. The display helpers
 * read none of that state; they take a grade plus a qualityMode, and modes 4 and 5 override the
 * grade with a data-saving look.
 */
package com.landaren.gamecloud.playcenter.utils

import androidx.appcompat.app.AppCompatActivity
import bean.NetStateBean
import app.util2.NetworkStateMonitor
import com.landaren.zennorio.commonlib.utils.getAspectRatio
import i18n.ResourceTextProvider
import logging.Logger
import res.R

object NetStateManager {
    /**
     * Epoch milliseconds before which a lower grade is refused; 0 means no hold is active.
     */
    private var holdUntil = 0L
    private var currentGrade = NetworkStatusTipsGrade.Normal
    /**
     * Only these grades start the 3000 ms hold, so adopting Normal or NetworkException sets
     * holdUntil to 0.
     */
    private val degradedGrades = setOf(
        NetworkStatusTipsGrade.ServerDegradation,
        NetworkStatusTipsGrade.MildDegradation,
        NetworkStatusTipsGrade.HighLatency
    )
    /**
     * Number of consecutive high-latency samples seen so far; every non-high-latency branch resets
     * it.
     */
    private var highLatencyCount = 0

    /**
     * Classifies in priority order: networkExceptionValue >= 300, then qualityLevel >= 3 or
     * serverDegradationValue > 500, then qualityLevel 1 or 2. It then applies the hold and returns
     * either the new grade or the held current one.
     */
    fun evaluateGrade(netStateBean: NetStateBean): NetworkStatusTipsGrade {
        val now = System.currentTimeMillis()

        var newGrade = NetworkStatusTipsGrade.NetworkException
        if (netStateBean.networkExceptionValue >= 300) {
            newGrade = NetworkStatusTipsGrade.NetworkException
        } else {
            if (netStateBean.qualityLevel >= 3 || netStateBean.serverDegradationValue > 500) {
                highLatencyCount = 0
                newGrade = NetworkStatusTipsGrade.ServerDegradation
            } else {
                // A run of three is needed. Counts 0 and 1 become 1 and 2 and report Normal; on
                // the third sample 2+1 = 3 is not below 3, so the count resets to 0 and
                // HighLatency is reported.
                if (netStateBean.qualityLevel == 1 && netStateBean.latency > 130) {
                    // 高延迟
                    if (highLatencyCount + 1 < 3) {
                        highLatencyCount++
                        newGrade = NetworkStatusTipsGrade.Normal
                    } else {
                        highLatencyCount = 0
                        newGrade = NetworkStatusTipsGrade.HighLatency
                    }
                } else if (netStateBean.qualityLevel == 1 && netStateBean.latency <= 130) {
                    // 正常
                    highLatencyCount = 0
                    newGrade = NetworkStatusTipsGrade.Normal
                } else if (netStateBean.qualityLevel == 2) {
                    highLatencyCount = 0
                    newGrade = NetworkStatusTipsGrade.MildDegradation
                } else {
                    // A qualityLevel below 1 lands here and keeps the initial NetworkException as
                    // the result.
                    highLatencyCount = 0
                }
            }
        }

        // 等级升高立即生效；降低需等待保持期结束
        if (newGrade >= currentGrade) {
            // The comparison uses enum declaration order, and an equal grade also refreshes the
            // hold.
            currentGrade = newGrade
            // Example: MildDegradation adopted at t=1000 gives holdUntil 4000. A Normal sample at
            // 2000 still returns MildDegradation, while one at 4001 is adopted and clears the
            // hold.
            holdUntil = if (newGrade in degradedGrades) now + 3000 else 0L
        } else {
            if (now > holdUntil) {
                currentGrade = newGrade
                holdUntil = if (newGrade in degradedGrades) now + 3000 else 0L
            } else {
                // highLatencyCount changes made above are kept even when the held grade is
                // returned.
                newGrade = currentGrade
            }
        }
        return newGrade
    }

    fun getCurrentGrade() = currentGrade

    /**
     * Restores the initial state, so the next sample is judged with no hold and no high-latency
     * run.
     */
    fun reset() {
        holdUntil = 0L
        currentGrade = NetworkStatusTipsGrade.Normal
        highLatencyCount = 0
    }

    /**
     * With the literal "hk4e_global", the hkrpg checks never match. The result is (0.09, 0.997)
     * for a ratio in [1.7, 2) and (0, 1) otherwise.
     */
    fun getNetStateViewMargin(activity: AppCompatActivity): Pair<Float, Float> {
        val screenRatio = getAspectRatio(activity)
        Logger.log("getNetStateViewMargin: screenRatio = $screenRatio")

        // 按游戏（hkrpg / hk4e）与屏幕比例取边距
        return when {
            "hk4e_global".contains("hkrpg") && screenRatio >= 2 ->
                Pair(0.025f, 0.985f)

            "hk4e_global".contains("hkrpg") && screenRatio >= 1.7 ->
                Pair(0.09f, 0.9985f)

            "hk4e_global".contains("hkrpg") ->
                Pair(0.028f, 0.9984f)

            "hk4e_global".contains("hk4e")
                    && screenRatio >= 1.7 && screenRatio < 2 ->
                Pair(0.09f, 0.997f)

            "hk4e_global".contains("hk4e") ->
                Pair(0f, 1f)

            else ->
                Pair(0f, 1f)
        }
    }

    const val VERSION_1 = "v1"
    const val VERSION_2 = "v2"

    /**
     * qualityMode 4 or 5 gives yellow whatever the grade; NetworkException reaches the else branch
     * and gets red.
     */
    fun getTextColor(grade: NetworkStatusTipsGrade, qualityMode: Int) = if (qualityMode == 4 || qualityMode == 5) {
        R.color.text_network_latency_yellow
    } else {
        when (grade) {
            NetworkStatusTipsGrade.Normal -> R.color.white_alpha_50
            NetworkStatusTipsGrade.HighLatency -> R.color.text_network_latency_yellow
            NetworkStatusTipsGrade.MildDegradation -> R.color.text_network_latency_yellow
            NetworkStatusTipsGrade.ServerDegradation -> R.color.text_network_latency_red
            else -> R.color.text_network_latency_red
        }
    }

    /**
     * Follows the same mapping as getTextColor, using background colours.
     */
    fun getBgColor(grade: NetworkStatusTipsGrade, qualityMode: Int) = if (qualityMode == 4 || qualityMode == 5) {
        R.color.bg_network_latency_yellow
    } else {
        when (grade) {
            NetworkStatusTipsGrade.Normal -> R.color.bg_network_latency_white
            NetworkStatusTipsGrade.HighLatency -> R.color.bg_network_latency_yellow
            NetworkStatusTipsGrade.MildDegradation -> R.color.bg_network_latency_yellow
            NetworkStatusTipsGrade.ServerDegradation -> R.color.bg_network_latency_red
            else -> R.color.bg_network_latency_red
        }
    }

    /**
     * Picks a wifi or mobile icon set from NetworkStateMonitor.isWifi() at call time, then the
     * colour by grade, with save-data icons for modes 4 and 5.
     */
    fun getNetIcon(grade: NetworkStatusTipsGrade, qualityMode: Int): Int {
        val isWifi = NetworkStateMonitor.isWifi()
        return if (qualityMode == 4 || qualityMode == 5) {
            if (isWifi) {
                R.drawable.net_wifi_save_data
            } else {
                R.drawable.net_mobile_save_data
            }
        } else if (isWifi) {
            when (grade) {
                NetworkStatusTipsGrade.Normal -> R.drawable.net_wifi_green
                NetworkStatusTipsGrade.HighLatency -> R.drawable.net_wifi_yellow
                NetworkStatusTipsGrade.MildDegradation -> R.drawable.net_wifi_orange
                NetworkStatusTipsGrade.ServerDegradation -> R.drawable.net_wifi_red
                else -> R.drawable.net_wifi_red
            }
        } else {
            when (grade) {
                NetworkStatusTipsGrade.Normal -> R.drawable.net_mobile_green
                NetworkStatusTipsGrade.HighLatency -> R.drawable.net_mobile_yellow
                NetworkStatusTipsGrade.MildDegradation -> R.drawable.net_mobile_orange
                NetworkStatusTipsGrade.ServerDegradation -> R.drawable.net_mobile_red
                else -> R.drawable.net_mobile_red
            }
        }
    }


    fun getNetStateText(
        grade: NetworkStatusTipsGrade,
        delayPing: Long,
        delayTrace: Long,
        qualityMode: Int
    ): String {
        return if (qualityMode == 4 || qualityMode == 5) {
            ResourceTextProvider.getText("game_net_status_low_data")
        } else {
            when (grade) {
                NetworkStatusTipsGrade.Normal -> "${delayPing}ms"
                NetworkStatusTipsGrade.HighLatency -> {
                    // A zero trace delay shows nothing. Otherwise 30 is subtracted and the result
                    // is clamped: delayTrace 50 gives 20 and shows 30ms, 150 shows 120ms, and 300
                    // gives 270 and shows >200ms.
                    if (delayTrace == 0L) {
                        ""
                    } else {
                        val delta = delayTrace - 30
                        if (delta > 200) {
                            ">200ms"
                        } else {
                            "${if (delta < 30) 30L else delta}ms"
                        }
                    }
                }

                NetworkStatusTipsGrade.MildDegradation -> ResourceTextProvider.getText("game_net_status_v2_not_stable")
                NetworkStatusTipsGrade.ServerDegradation -> ResourceTextProvider.getText("game_net_status_v2_bad_network")
                else -> ResourceTextProvider.getText("game_net_status_v2_network_exception")
            }
        }
    }

    /**
     * These accessors read or overwrite evaluateGrade's state directly, without its hold and
     * counting rules.
     */
    fun getHighLatencyCount() = highLatencyCount

    fun setHighLatencyCount(highLatencyCount: Int) {
        this.highLatencyCount = highLatencyCount
    }

    fun getHoldUntil() = holdUntil
    fun setHoldUntil(holdUntil: Long) {
        this.holdUntil = holdUntil
    }

    /**
     * Setting the grade leaves holdUntil unchanged, so a hold still running keeps blocking lower
     * grades.
     */
    fun setCurrentGrade(currentGrade: NetworkStatusTipsGrade) {
        this.currentGrade = currentGrade
    }

    /**
     * Order is significant: evaluateGrade compares grades by position, from Normal (lowest) to
     * NetworkException (highest), so reordering changes which changes apply at once.
     */
    enum class NetworkStatusTipsGrade {
        Normal,
        HighLatency,
        MildDegradation,
        ServerDegradation,
        NetworkException
    }
}
