package app.monitor

import android.app.Application
import android.os.Looper
import app.net.RetrofitClient
import app.storage2.WolfStorage
import app.web.RuntimeConfigManager
import com.landaren.wolf.base.entities.WolfExceptionInfo
import com.landaren.wolf.base.entities.WolfHttpLogInfo
import com.landaren.wolf.base.entities.WolfInfoProtocol
import com.landaren.zennorio.commonlib.utils.setApplication
import fenralio.DebugTools
import okhttp3.MediaType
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
import java.io.IOException

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WolfMonitorTest {

    private fun <T : WolfInfoProtocol> records(type: Class<T>, count: Int): List<T> {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            var result: List<T>? = null
            WolfStorage.queryAsync(type) { result = it }
            while (result == null && System.currentTimeMillis() < end) {
                Thread.sleep(20)
                shadowOf(Looper.getMainLooper()).idle()
            }
            if (result!!.size >= count) return result!!
            Thread.sleep(50)
        }
        throw AssertionError("fewer than $count ${type.simpleName} records")
    }

    /**
     * Job 8: the monitors the debug tools open at start. The network one logs each exchange of the
     * app's client, failures included; the crash one stores each crash and hands on only the main
     * thread's.
     */
    @Test
    fun monitorsOpenedByTheDebugToolsLogExchangesAndCrashes() {
        val before = Thread.getDefaultUncaughtExceptionHandler()
        val handedOn = mutableListOf<String?>()
        Thread.setDefaultUncaughtExceptionHandler { _, e -> handedOn += e.message }
        try {
            StubServer.start()
            val app = RuntimeEnvironment.getApplication()
            setApplication(app)
            RuntimeConfigManager.readCachedConfig(app) { RuntimeConfigManager.parseLocalConfig(it) }
            DebugTools.init(app, force = true)
            val client = RetrofitClient.getClient()

            val body = RequestBody.create(MediaType.get("application/json"), "{\"event\":\"start\"}")
            client.newCall(Request.Builder().url(StubServer.baseUrl() + "/common/h5log/log/batch?topic=t").post(body).build())
                .execute().use { assertEquals(200, it.code()) }
            try {
                client.newCall(Request.Builder().url("http://127.0.0.1:1/nothing").build()).execute()
            } catch (expected: IOException) {
            }

            val records = records(WolfHttpLogInfo::class.java, 2).sortedBy { it.time }
            val ok = records.first { it.path == "/common/h5log/log/batch" }
            assertEquals("POST", ok.requestType)
            assertEquals("{\"event\":\"start\"}", ok.requestBody)
            assertEquals(200, ok.responseCode)
            assertTrue(ok.responseBody, ok.responseBody.contains("\"retcode\":0"))
            val failed = records.first { it.path == "/nothing" }
            assertTrue(failed.errorMessage, failed.errorMessage.contains("ConnectException"))

            Thread { throw IllegalStateException("worker crash") }.apply { start(); join() }
            Thread.getDefaultUncaughtExceptionHandler()!!.uncaughtException(Thread.currentThread(), IllegalArgumentException("main crash"))
            val crashes = records(WolfExceptionInfo::class.java, 2)
            assertEquals(setOf("worker crash", "main crash"), crashes.map { it.simpleMessage }.toSet())
            assertEquals(listOf("main crash"), handedOn)
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before)
        }
    }
}
