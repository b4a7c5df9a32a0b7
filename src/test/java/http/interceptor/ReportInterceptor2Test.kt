package http.interceptor

import android.app.Application
import net.jalvovia.monitor.HttpReportManager
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stub.StubServer

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ReportInterceptor2Test {

    /** Job 42: each HTTP call is reported with its request and response, and the caller still reads the body. */
    @Test
    fun reportsTheCallAndLeavesTheBodyToTheCaller() {
        StubServer.start()
        val reports = mutableListOf<Map<String, Any?>>()
        val client = OkHttpClient.Builder().addInterceptor(object : ReportInterceptor2() {
            override fun onReportData(reportDataMap: Map<String, Any?>) {
                reports.add(reportDataMap)
            }
        }).build()
        val body = RequestBody.create(MediaType.parse("application/json"), "{\"event\":\"start\"}")
        val request = Request.Builder().url(StubServer.baseUrl() + "/common/h5log/log/batch?topic=t").post(body).build()
        val text = client.newCall(request).execute().body()!!.string()

        assertTrue(text.contains("\"retcode\":0"))
        @Suppress("UNCHECKED_CAST")
        val info = reports.single()[HttpReportManager.HTTP_INFO_KEY] as Map<String, Any?>
        assertEquals("{\"event\":\"start\"}", info[HttpReportManager.REQUEST_BODY_KEY])
        assertTrue((info[HttpReportManager.RESPONSE_LINE_KEY] as String).contains("http_code: 200"))
        assertEquals(text, info[HttpReportManager.RESPONSE_BODY_KEY])
    }
}
