package app.jsbridge

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.webkit.WebView
import app.auth.result.GameCallback
import app.report.ReportTracker
import com.landaren.platform.account.oversea.sdk.internal.report.data.entity.InfoEntity
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WebViewBridgeTest {

    @After
    fun tearDown() {
        ReportTracker.init(InfoEntity(), null)
    }

    @Test
    fun aPageMessageReachesItsBridgeAndTheAnswerGoesToThePageCallback() {
        ReportTracker.init(InfoEntity(), object : GameCallback {
            override fun getParam(): Map<String, Any> = mapOf("role" to "traveler")
        })
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val webView = WebView(activity).also { activity.setContentView(it) }
        WebViewBridge(webView).postMessage("""{"type":"getCustomLogInfo","callback":"onInfo","data":{}}""")
        shadowOf(Looper.getMainLooper()).idle()

        val script = shadowOf(webView).lastEvaluatedJavascript
        val answer = JSONObject(script.removePrefix("onInfo(").removeSuffix(")"))
        assertEquals(0, answer.getInt("retcode"))
        assertEquals("traveler", JSONObject(answer.getJSONObject("data").getString("extra_info")).getString("role"))
    }

    @Test
    fun aMessageOfNoKnownTypeIsNotAnswered() {
        val webView = WebView(RuntimeEnvironment.getApplication())
        WebViewBridge(webView).postMessage("""{"type":"noSuchBridge","callback":"onInfo"}""")
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(shadowOf(webView).lastEvaluatedJavascript)
    }
}
