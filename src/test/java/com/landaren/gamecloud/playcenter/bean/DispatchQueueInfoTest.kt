package com.landaren.gamecloud.playcenter.bean

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DispatchQueueInfoTest {

    private fun queue(minutes: Float, type: String = "normal") = DispatchQueueInfo(
        "ticket", 10, 3, "node", "1", "5", 0, type, false, false, "ONLY_TOTAL_LENGTH", minutes,
        null, null, null, null, false, null
    )

    /** With no thresholds from the server, the wait is bounded to 1..10 minutes and rounded. */
    @Test
    fun waitingTimeIsBoundedAndRounded() {
        assertEquals(false to "", queue(0f).getWaitingTimeStr())
        assertEquals(false to "<1", queue(0.4f).getWaitingTimeStr())
        assertEquals(false to ">10", queue(12f).getWaitingTimeStr())
        assertEquals(false to "3", queue(2.5f).getWaitingTimeStr())

        assertEquals(2, queue(1f, "pay").lineType())
        assertEquals(1, queue(1f, "vip").lineType())
    }
}
