package com.landaren.zennorio.ui

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import app.config3.SettingKeys
import app.input.UserSession
import app.router.SchemeRouter
import app.util.AppContext
import app.web.RuntimeConfigManager
import com.landaRen.sdk.webview.MiHoYoWebview
import com.landaRen.sdk.webview.common.view.WebDialog
import com.landaren.combo.config.ConfigCenter
import com.landaren.zennorio.commonlib.utils.setApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import router.Router

/** Job 4: a deep link reaches SchemaActivity, which hands it through SchemeRouter to the routed RouterService. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SchemaActivityTest {

    private val app get() = RuntimeEnvironment.getApplication()

    private fun openLink(link: String): Activity =
        Robolectric.buildActivity(SchemaActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get()

    @Before
    fun setUp() {
        setApplication(app)
        AppContext.init(app)
        ConfigCenter.init(app)
        RuntimeConfigManager.readCachedConfig(app) { RuntimeConfigManager.parseLocalConfig(it) }
        Router.attach(app)
    }

    @Test
    fun linkWaitsForTheHomeThenOpensItsPage() {

        // Before the home is up (as at a process start) the link is kept and the splash opens.
        SettingKeys.isMaintenance = false
        val early = openLink("cloudysglobal://about")
        assertTrue(early.isFinishing)
        assertEquals(SplashActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertEquals("cloudysglobal://about", SettingKeys.debugUrl)

        // Once the home is up (it marks the app ready), the link opens its page.
        SettingKeys.isMaintenance = true
        openLink("cloudysglobal://about")
        assertEquals(AboutActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        openLink("cloudysglobal://consumeHistory")
        assertEquals(ConsumeListActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        // A page the router has not, or a link of another scheme, opens nothing.
        openLink("cloudysglobal://nowhere")
        openLink("otherapp://about")
        assertEquals(null, shadowOf(app).nextStartedActivity)
        // Pages that need an account stay shut while logged out.
        UserSession.clearSession()
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        assertFalse(SchemeRouter.openNativePage(host, "cloudysglobal://webview?link=https://page.test/a"))
    }

    /** A web link (a banner's or the queue dialog's) opens the game web view; its uniwebview://close command closes it. */
    @Test
    fun webLinkOpensTheWebViewAndItsCloseCommandEndsIt() {
        SettingKeys.isMaintenance = true
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()

        assertTrue(SchemeRouter.openNativePage(host, "https://page.test/news"))
        val dialog = ShadowDialog.getLatestDialog() as WebDialog
        assertTrue(dialog.isShowing)
        val webView = dialog.contentWebView.webView
        // open_url hands the decoded address to the system browser.
        shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, "uniwebview://open_url?url=https%3A%2F%2Fx.test%2Fa%3Fb%3D1")
        assertEquals("https://x.test/a?b=1", shadowOf(app).nextStartedActivity.dataString)
        assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, "uniwebview://close"))
        assertFalse(MiHoYoWebview.contains(dialog.name))
    }
}
