package com.dalvivex.sdk.platform.module.web

import android.app.Activity
import android.app.Application
import android.content.Intent
import com.dalvivex.sdk.platform.SdkActivity
import com.dalvivex.sdk.platform.UIEventCoordinator
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.language.MultiLangManager
import com.landaren.combo.tracer.ComboTracker
import com.torvinor.framework.base.SDKConfig
import com.torvinor.openapi.ComboApplication
import org.junit.Assert.assertEquals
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
class RegisterWebTest {

    /** Job 22: the register page opens in the SDK's web page; the account it made goes back to the login page. */
    @Test
    fun registeredAccountGoesBackToTheLoginPage() {
        val app = RuntimeEnvironment.getApplication()
        ComboApplication.sContext = app
        MultiLangManager.init(app)
        ConfigCenter.init(app)
        // As InfoModule.init does at the SDK's start.
        SDKInfo.initSDKInfo(app)
        ComboTracker.init(app)
        val game = Robolectric.buildActivity(Activity::class.java).setup().get()
        ComboApplication.setGameActivity(game)
        // As the host does when it hands its activity to the SDK.
        SDKConfig.instance.activity = game
        // As the SDK's login does before it shows a page.
        UIEventCoordinator.instance.registerLoginUIFlow()
        val url = ConfigCenter.currentConfig().url("mailRegisterForeign")
        val intent = Intent(app, SdkActivity::class.java)
            .putExtra("model", "com.dalvivex.sdk.platform.module.web.WebActivity")
            .putExtra("web_url", url)
            .putExtra("type", 1)
        val page = Robolectric.buildActivity(SdkActivity::class.java, intent).setup().get()
        val web = (page.baseModel as WebActivity).mWebView.webView

        assertTrue(shadowOf(web).lastLoadedUrl.startsWith(url))
        assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "uniwebview://register?username=new%40example.com&password=pw"))

        assertTrue(page.isFinishing)
        val next = shadowOf(game).nextStartedActivity
        assertEquals("com.dalvivex.sdk.platform.module.login.AccountLoginActivity", next.getStringExtra("model"))
        assertEquals("new@example.com", next.getBundleExtra("activity_bundle")!!.getString("username"))
        ComboApplication.setGameActivity(null)
    }
}
