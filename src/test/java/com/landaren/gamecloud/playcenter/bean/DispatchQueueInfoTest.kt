package com.landaren.gamecloud.playcenter.bean

import android.app.Application
import com.landaren.zennorio.commonlib.config.Box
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

    @Test
    fun waitingTimeIsBoundedAndRoundedOrTakenFromTheConfiguredThresholds() {
        Box.putConfig("enqueue_estimated_time_map", null)
        assertEquals(false to "", queue(0f).getWaitingTimeStr())
        assertEquals(false to "<1", queue(0.4f).getWaitingTimeStr())
        assertEquals(false to ">10", queue(12f).getWaitingTimeStr())
        assertEquals(false to "3", queue(2.5f).getWaitingTimeStr())

        Box.putConfig("enqueue_estimated_time_map", """[{"5":"a few"},{"30":"half an hour"}]""")
        assertEquals(false to "a few", queue(4f).getWaitingTimeStr())
        assertEquals(false to "half an hour", queue(12f).getWaitingTimeStr())
        assertEquals(true to "30", queue(45f).getWaitingTimeStr())
        Box.putConfig("enqueue_estimated_time_map", null)

        assertEquals(2, queue(1f, "pay").lineType())
        assertEquals(1, queue(1f, "vip").lineType())
    }
}
