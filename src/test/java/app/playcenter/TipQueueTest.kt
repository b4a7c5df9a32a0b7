package app.playcenter

import android.app.Application
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The bad-network tip's limits (the defaults, with no server config): per hour (the kept timestamps) and per game. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TipQueueTest {

    @Test
    fun tipsStopAtTheHourLimitUntilAnHourPassedAndAtTheGameLimit() {
        val tips = TipQueue("bad_network")
        val now = System.currentTimeMillis()
        val hourAgo = now - TimeUnit.HOURS.toMillis(1) - 1

        repeat(4) { tips.enqueue(hourAgo) }
        assertTrue(tips.canShowTip())
        tips.enqueue(now)
        // Five tips kept, the newest within the hour.
        assertFalse(tips.canShowTip())

        tips.reset()
        repeat(9) { tips.enqueue(hourAgo - 9 + it) }
        // Only the hour limit's timestamps stay, the newest last; the hour has passed.
        assertEquals(TipQueue.DEFAULT_HOUR_LIMIT, tips.size)
        assertEquals(hourAgo - 1, tips.peekLast())
        assertTrue(tips.canShowTip())
        tips.enqueue(hourAgo)
        // The game's ten tips are used up.
        assertFalse(tips.canShowTip())
    }
}
