package com.landaRen.sdk

import android.content.ClipboardManager
import android.content.Context
import com.landaRen.sdk.webview.MiHoYoWebview
import com.landaRen.sdk.webview.framework.activity.WebActivity
import com.landaren.zennorio.UserRun
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stub.StubServer

/**
 * From the app's start: the game opens a link that may open inside; the SDK shows it in
 * its own web page and runs the page's uniwebview commands itself (copy), and the page's close
 * ends it.
 */
@RunWith(RobolectricTestRunner::class)
class WebViewModuleTest {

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

    @Test
    fun aLinkOpensInTheSdksWebPageWhichRunsThePagesCommands() {
        user.launch()
        val url = StubServer.baseUrl() + "/combo/notice/index.html"
        user.engine("launch_open_url", url, -1)
        val page = user.waitForActivity<WebActivity>()
        val webView = user.waitFor { MiHoYoWebview.get("WEBVIEW_ACTIVITY")?.takeIf { it.isShowing } }.contentWebView.webView
        assertEquals(url, shadowOf(webView).lastLoadedUrl)

        // The page's links, as the user taps them.
        assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, "uniwebview://copy?text=event-42"))
        val clipboard = RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("event-42", clipboard.primaryClip!!.getItemAt(0).text.toString())
        shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, "uniwebview://close")
        user.waitFor { page.isDestroyed.takeIf { it } }
        assertFalse(MiHoYoWebview.contains("WEBVIEW_ACTIVITY"))
    }
}
