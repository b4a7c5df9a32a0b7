package V3

import android.os.Looper
import app.api.PingApi
import app.input.UserSession
import app.net.ServiceLocator
import com.landaren.gamecloud.playcenter.bean.DispatchQueueInfo
import com.landaren.gamecloud.playcenter.bean.DispatchResp
import com.landaren.gamecloud.playcenter.bean.LaunchInfo
import com.landaren.gamecloud.playcenter.bean.PaasDispatchRequestBody
import com.landaren.zennorio.StartedApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stub.StubServer
import stub.api.CloudGameApi

/**
 * Job 10: a queued ticket is polled, shows its rank, and gets its seat confirmed once one is free.
 * The queue serves a signed-in player: the app starts and a guest signs in on the SDK's screen.
 */
@RunWith(RobolectricTestRunner::class)
class EnqueueTaskHelperTest {

    private val started = StartedApp()

    @After
    fun quit() = started.quit()

    @Test
    fun aQueuedTicketIsPolledUntilItsSeatIsConfirmed() {
        StubServer.start()
        started.launch()
        started.signInAsGuest()
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).clearStartedServices() // the ones the start ran
        CloudGameApi.reset(0)
        val body = PaasDispatchRequestBody(
            bit_rate = 5000, biz_key = "hk4e_global", cmd_line = "", codec_type = 0, env = "2", fps = 60,
            node_id = CloudGameApi.NODE_ID, regions = emptyList(), resolution = "1280x720", net_state = 1, user_data = UserSession.getUserId()
        )
        val queued = ServiceLocator.create(PingApi::class.java).dispatch(null, body).blockingFirst().data
        val ticket = queued.queue_info!!.ticket
        val ranks = mutableListOf<Long>()
        EnqueueTaskHelper.queueInfoLiveData.observeForever { info: DispatchQueueInfo? -> info?.let { ranks += it.queue_rank } }

        var seated: DispatchResp? = null
        EnqueueTaskHelper.enqueuing = true
        EnqueueTaskHelper.scheduleTicketQuery(
            app, 0L, ticket, LaunchInfo("hk4e_global", false, "t1", 1280, 720, false),
            { seated = it }, { code, msg -> throw AssertionError("queue failed: $code $msg") }
        )
        val deadline = System.currentTimeMillis() + 10_000
        var freed = false
        while (seated == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            if (ranks.isNotEmpty() && !freed) {
                CloudGameApi.endSession()
                freed = true
            }
            Thread.sleep(50)
        }

        assertEquals(1L, ranks.first())
        assertNotNull(seated?.finish_result)
        assertTrue(EnqueueTaskHelper.dispatched)
        assertNotNull(shadowOf(app).nextStartedService)
    }
}
