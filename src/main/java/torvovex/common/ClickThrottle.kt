/*
 * Decides per view whether a click comes too soon after the last accepted click, keeping the times
 * in a weak map so tracking does not keep views from being collected.
 */
package torvovex.common

import android.os.SystemClock
import android.view.View
import logging.Logger
import java.util.WeakHashMap

internal object ClickThrottle {
    private val lastClickTimes = WeakHashMap<View, Long>(20)

    fun isFastClick(view: View, intervalMillis: Long): Boolean {
        val currentTime = SystemClock.uptimeMillis()
        // The gap is inclusive: with an interval of 1000, clicks 1000 ms apart count as fast and
        // 1001 ms apart do not.
        val isFast = lastClickTimes[view]?.let { last ->
            currentTime - last <= intervalMillis
        } ?: false

        // Only accepted clicks reset the time, so with interval 1000 and an accept at 0, clicks at
        // 500 and 900 are dropped and one at 1100 is accepted.
        if (!isFast) {
            lastClickTimes[view] = currentTime
        }
        Logger.instance.withTag("FastClickDetector").debug("fast click detected: $isFast")
        return isFast
    }
}
