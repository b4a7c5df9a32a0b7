package app.monitor

import android.app.Application
import android.os.Looper
import app.config.WolfConfig
import app.storage2.WolfStorage
import com.landaren.wolf.base.entities.WolfHttpLogInfo
import com.landaren.zennorio.commonlib.utils.setApplication
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stub.StubServer
import wolf.config.MonitorConfig
import java.io.IOException

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WolfMonitorTest {

    private fun logs(count: Int): List<WolfHttpLogInfo> {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            var result: List<WolfHttpLogInfo>? = null
            WolfStorage.queryAsync(WolfHttpLogInfo::class.java) { result = it }
            while (result == null && System.currentTimeMillis() < end) {
                Thread.sleep(20)
                shadowOf(Looper.getMainLooper()).idle()
            }
            if (result!!.size >= count) return result!!
            Thread.sleep(50)
        }
        throw AssertionError("fewer than $count network log records")
    }

    /** Job 8: the network monitor opened at start logs each exchange through its interceptor, failures included, for the panel's network page. */
    @Test
    fun openedNetworkMonitorLogsExchangesAndFailures() {
        StubServer.start()
        val app = RuntimeEnvironment.getApplication()
        setApplication(app)
        WolfStorage.init(app, WolfConfig())
        WolfMonitor.init(app, MonitorConfig(linkedSetOf("net")))
        val client = OkHttpClient.Builder().addInterceptor(WolfMonitor.getInterceptor()).build()

        val body = RequestBody.create(MediaType.get("application/json"), "{\"event\":\"start\"}")
        client.newCall(Request.Builder().url(StubServer.baseUrl() + "/common/h5log/log/batch?topic=t").post(body).build())
            .execute().use { assertEquals(200, it.code()) }
        try {
            client.newCall(Request.Builder().url("http://127.0.0.1:1/nothing").build()).execute()
        } catch (expected: IOException) {
        }

        val records = logs(2).sortedBy { it.time }
        val ok = records.first { it.path == "/common/h5log/log/batch" }
        assertEquals("POST", ok.requestType)
        assertEquals("{\"event\":\"start\"}", ok.requestBody)
        assertEquals(200, ok.responseCode)
        assertTrue(ok.responseBody, ok.responseBody.contains("\"retcode\":0"))
        val failed = records.first { it.path == "/nothing" }
        assertTrue(failed.errorMessage, failed.errorMessage.contains("ConnectException"))
    }
}
