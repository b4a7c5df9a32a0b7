package com.landaRen.sdk

import android.app.Activity
import android.app.Application
import com.landaRen.sdk.webview.MiHoYoWebview
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.framework.ComboInternal
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WebViewModuleTest {

    /** Job 33: the web module opens a named page; its uniwebview:// links reach the caller; close ends it. */
    @Test
    fun opensANamedWebViewAndHandsItsCommandsToTheListener() {
        ConfigCenter.init(RuntimeEnvironment.getApplication())
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val module = ComboInternal.webViewInternal()!!
        val commands = ArrayList<String>()
        module.load(activity, "https://page.test/event", "event", "", { commands.add(it) })
        module.show("event")

        val dialog = MiHoYoWebview.get("event")!!
        assertTrue(dialog.isShowing)
        val webView = dialog.contentWebView.webView
        assertEquals("https://page.test/event", shadowOf(webView).lastLoadedUrl)
        assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, "uniwebview://share?id=1"))
        assertEquals(listOf("uniwebview://share?id=1"), commands)

        module.close("event")
        assertFalse(MiHoYoWebview.contains("event"))
        assertFalse(dialog.isShowing)
    }
}
