package com.landaren.gamecloud.playcenter.third

import android.app.Application
import com.landaren.gamecloud.playcenter.third.PointCheckQueue.PointHandle.BAD
import com.landaren.gamecloud.playcenter.third.PointCheckQueue.PointHandle.GOOD
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The window of net samples behind the play screen's bad-network tip. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PointCheckQueueTest {

    @Test
    fun badShareCountsTheLatestWindowOfTheFullLength() {
        val queue = PointCheckQueue(4, "bad_network")
        queue.addPoint(BAD)
        queue.addPoint(BAD)
        // 2 bad of a window of 4, though only 2 samples are in.
        assertTrue(queue.isBadRatioReached(0.5f))
        assertFalse(queue.isBadRatioReached(0.6f))

        listOf(GOOD, GOOD, GOOD).forEach(queue::addPoint)
        // The oldest bad sample left the window: [BAD, GOOD, GOOD, GOOD].
        assertEquals(4, queue.queue.size)
        assertFalse(queue.isBadRatioReached(0.5f))
        assertTrue(queue.isBadRatioReached(0.25f))

        queue.addPoint(GOOD)
        assertFalse(queue.isBadRatioReached(0.01f))

        queue.addPoint(BAD)
        queue.clear()
        assertEquals(0, queue.queue.size)
        assertFalse(queue.isBadRatioReached(0.01f))
    }
}
