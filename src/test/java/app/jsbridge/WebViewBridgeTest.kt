package app.jsbridge

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import com.dalvivex.sdk.platform.SdkActivity
import com.landaren.zennorio.UserRun
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stub.StubServer

/**
 * The app's web view bridges, from the app's start: the login screen's forgot-password
 * page talks to the app through its bridge; a message is answered to the page's callback, one of
 * no known type is not.
 */
@RunWith(RobolectricTestRunner::class)
class WebViewBridgeTest {

    companion object {
        /** Before the application is created: its start already asks the servers. */
        @BeforeClass
        @JvmStatic
        fun startServer() {
            StubServer.start()
        }
    }

    private val user = UserRun()

    @After
    fun end() = user.end()

    private fun webView(view: View): WebView? =
        view as? WebView ?: (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { webView(g.getChildAt(it)) } }

    @Test
    fun aPageMessageIsAnsweredToItsCallbackAndOneOfNoKnownTypeIsNot() {
        user.launch()
        val login = user.waitForActivity<SdkActivity>()
        user.withText(user.waitFor { login.window.decorView.takeIf { webView(it) == null } }, "Forgot password").performClick()
        val web = user.waitFor { (user.top as? SdkActivity)?.takeIf { it != login }?.let { webView(it.window.decorView) } }
        val bridge = shadowOf(web).getJavascriptInterface("MiHoYoSDKInvoke") as WebViewBridge

        bridge.postMessage("""{"type":"getCustomLogInfo","callback":"onInfo","data":{}}""")
        val script = user.waitFor { shadowOf(web).lastEvaluatedJavascript }
        assertTrue(script, script.startsWith("onInfo("))
        val answer = JSONObject(script.removePrefix("onInfo(").removeSuffix(")"))
        assertEquals(0, answer.getInt("retcode"))
        assertTrue(answer.getJSONObject("data").has("extra_info"))

        bridge.postMessage("""{"type":"noSuchBridge","callback":"onNothing"}""")
        runCatching { user.waitFor(1) { shadowOf(web).lastEvaluatedJavascript.takeIf { it != script } } }
        assertEquals(script, shadowOf(web).lastEvaluatedJavascript)
    }
}
