/*
 * Rate-limits bad-network tips. A deque holds the timestamps of recent tips, up to hourLimit of
 * them, and tipCount counts the tips shown in this game, up to gameLimit. Both limits come from
 * Box config and fall back to the defaults when they lie outside 1 to 999. Callers ask canShowTip,
 * then enqueue the time of a tip they show. reset starts a new game with reloaded limits and an
 * empty deque.
 */
package app.playcenter

import app.log.SoraLog
import com.landaren.zennorio.commonlib.config.Box
import java.util.concurrent.TimeUnit

class TipQueue(private val mark: String) {
    private var timestamps: ArrayDeque<Long>;
    private var tipCount = 0;
    var hourLimit: Int = DEFAULT_HOUR_LIMIT
        private set
    private var gameLimit: Int = DEFAULT_GAME_LIMIT;
    init {
        loadHourLimit()
        loadGameLimit()
        timestamps = ArrayDeque(hourLimit)
        SoraLog.debug("init: $this");
    }

    public val size: Int get() = timestamps.size
    public val isQueueEmpty: Boolean get() = timestamps.isEmpty()

    public fun canShowTip(): Boolean {
        SoraLog.debug("canShowTip : mTipCount = $tipCount \n $this");
        // The per-game cap is checked first and blocks tips regardless of timing.
        if (tipCount >= gameLimit) {
            return false;
        }

        // Fewer stored tips than hourLimit means there is still room within the hour.
        if (size < hourLimit) {
            return true;
        }
        // When the deque is full, a tip is allowed only if the newest one is over an hour old:
        // with limit 5, a last tip 61 minutes ago passes and one 59 minutes ago does not.
        peekLast()?.let {
            if (System.currentTimeMillis() - it > TimeUnit.HOURS.toMillis(1)) {
                return true;
            }
            return false;
        }

        return false;
    }

    fun removeOldest(): Long? = timestamps.removeFirstOrNull()

    public fun enqueue(timestamp: Long) {
        SoraLog.debug("enqueue Begin: $this");
        tipCount++
        // Drop enough of the oldest entries to leave room for the new one
        if (timestamps.size >= hourLimit) {
            // The range is inclusive, so it removes size minus hourLimit plus one entries: with 5
            // stored and limit 5, one is removed and the new one makes 5 again.
            for (i in 0..timestamps.size - hourLimit) {
                removeOldest();
            }
        }
        timestamps.add(timestamp)
        SoraLog.debug("enqueue End: $this");
    }

    fun peekLast(): Long? {
        return timestamps.lastOrNull()
    }

    fun reset() {
        tipCount = 0;
        loadHourLimit();
        loadGameLimit();
        // A new deque discards earlier timestamps, sized to the freshly loaded limit.
        timestamps = ArrayDeque(hourLimit)
    }

    fun loadHourLimit() {
        hourLimit = Box.getInt("bad_network_tip_limit_per_hour", DEFAULT_HOUR_LIMIT)
        // Out-of-range config such as 0 or 1000 falls back to 5 rather than being clamped.
        if (hourLimit < MIN_LIMIT || hourLimit > MAX_LIMIT) {
            hourLimit = DEFAULT_HOUR_LIMIT;
        }
    }

    fun loadGameLimit() {
        gameLimit = Box.getInt("bad_network_tip_limit_per_game", DEFAULT_GAME_LIMIT)
        if (gameLimit < MIN_LIMIT || gameLimit > MAX_LIMIT) {
            gameLimit = DEFAULT_GAME_LIMIT;
        }
    }

    override fun toString(): String {
        val sb = StringBuilder()
        sb.append("Queue：")
        sb.append("front [")
        if (!timestamps.isEmpty()) {
            for (timestamp in timestamps) {
                sb.append(timestamp)
                sb.append(",")
            }
            // Drops the comma left after the last timestamp.
            sb.deleteCharAt(sb.length - 1)
        }
        sb.append("] tail")
        return sb.toString()
    }

    companion object {
        const val DEFAULT_HOUR_LIMIT = 5;
        const val DEFAULT_GAME_LIMIT = 10;
        const val MIN_LIMIT = 1;
        const val MAX_LIMIT = 999;
    }
}
