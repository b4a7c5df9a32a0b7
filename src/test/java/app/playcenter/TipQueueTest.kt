package app.playcenter

import android.app.Application
import com.landaren.zennorio.commonlib.config.Box
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The bad-network tip's limits: per hour (the kept timestamps) and per game. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TipQueueTest {

    @Test
    fun tipsStopAtTheHourLimitUntilAnHourPassedAndAtTheGameLimit() {
        Box.putConfig("bad_network_tip_limit_per_hour", "2")
        Box.putConfig("bad_network_tip_limit_per_game", "3")
        val tips = TipQueue("bad_network")
        val now = System.currentTimeMillis()
        val hourAgo = now - TimeUnit.HOURS.toMillis(1) - 1

        tips.enqueue(hourAgo)
        assertTrue(tips.canShowTip())
        tips.enqueue(now)
        // Two tips kept, the newest within the hour.
        assertFalse(tips.canShowTip())

        tips.reset()
        tips.enqueue(hourAgo - 2)
        tips.enqueue(hourAgo - 1)
        assertTrue(tips.canShowTip())
        tips.enqueue(hourAgo)
        // Only the hour limit's timestamps stay, the newest last.
        assertEquals(2, tips.size)
        assertEquals(hourAgo, tips.peekLast())
        // The hour has passed, but the game's three tips are used up.
        assertFalse(tips.canShowTip())

        // A limit outside 1..999 falls back to the default.
        Box.putConfig("bad_network_tip_limit_per_hour", "0")
        tips.reset()
        assertEquals(TipQueue.DEFAULT_HOUR_LIMIT, tips.hourLimit)
        assertTrue(tips.canShowTip())
        Box.putConfig("bad_network_tip_limit_per_hour", null)
        Box.putConfig("bad_network_tip_limit_per_game", null)
    }
}
