package com.torvovex.ui.custom

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import app.auth.result.RiskVerifyCallback
import app.jsbridge.WebViewBridge
import app.webview.ProxyWebView
import com.dalvivex.sdk.platform.PassportOSHelper
import com.dalvivex.sdk.platform.SdkActivity
import com.landaren.platform.account.oversea.sdk.RiskVerifyActionType
import com.torvinor.framework.base.SDKConfig
import com.torvinor.openapi.ComboApplication
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PassportOSWebHelperTest {

    private lateinit var game: Activity
    private var verified = 0
    private val closes = mutableListOf<Int>()

    private val callback = object : RiskVerifyCallback {
        override fun onVerifySuccess() { verified++ }
        override fun onClose(code: Int) { closes.add(code) }
    }

    @Before
    fun setUp() {
        game = Robolectric.buildActivity(Activity::class.java).setup().get()
        ComboApplication.sContext = game.application
        ComboApplication.sCurrentForegroundActivity = game
        SDKConfig.instance.activity = game
    }

    @After
    fun tearDown() {
        ComboApplication.sCurrentForegroundActivity = null
    }

    /** The risk verify page opens in the SDK activity and the page's result reaches the caller once. */
    private fun openRiskVerify(): SdkActivity {
        PassportOSHelper.getPassportWebHelper()!!.showRiskVerifyWeb("ticket-1", RiskVerifyActionType.TYPE_PWD_ACCOUNT, callback)
        val intent: Intent = shadowOf(game).nextStartedActivity
        assertEquals(SdkActivity::class.java.name, intent.component?.className)
        return Robolectric.buildActivity(SdkActivity::class.java, intent).setup().get()
    }

    private fun webViewOf(activity: SdkActivity): ProxyWebView =
        (activity.findViewById<android.view.View>(android.R.id.content) as android.view.ViewGroup)
            .let { findProxy(it)!! }

    private fun findProxy(view: android.view.View): ProxyWebView? = when (view) {
        is ProxyWebView -> view
        is android.view.ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findProxy(view.getChildAt(it)) }
        else -> null
    }

    @Test
    fun riskVerifyPageReportsTheVerificationAndCloses() {
        val page = openRiskVerify()
        val webView = webViewOf(page)
        assertTrue(shadowOf(webView).lastLoadedUrl.contains("#/security-verification"))

        val bridge = shadowOf(webView).getJavascriptInterface("MiHoYoSDKInvoke") as WebViewBridge
        bridge.postMessage("""{"type":"getActionTicketInfo","callback":"onTicket","data":{}}""")
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(shadowOf(webView).lastEvaluatedJavascript.contains("\"ticket\":\"ticket-1\""))

        bridge.postMessage("""{"type":"resultCallback","callback":"cb","data":{"type":"security_verification","retcode":0}}""")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        bridge.postMessage("""{"type":"resultCallback","callback":"cb","data":{"type":"security_verification","retcode":0}}""")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(1, verified)
        assertTrue(closes.isEmpty())
        assertTrue(page.isFinishing)
    }

    @Test
    fun aSecondBackWithinASecondClosesThePage() {
        val page = openRiskVerify()
        page.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(closes.isEmpty())
        page.onBackPressed()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(listOf(-20453), closes)
        assertEquals(0, verified)
    }
}
