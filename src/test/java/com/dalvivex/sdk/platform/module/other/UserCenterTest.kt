package com.dalvivex.sdk.platform.module.other

import account.manager.AccountManager
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import com.dalvivex.sdk.platform.MiHoYoSDKProxy
import com.dalvivex.sdk.platform.SdkActivity
import com.dalvivex.sdk.platform.callback.InitCallback
import com.dalvivex.sdk.platform.callback.LoginCallback
import com.dalvivex.sdk.platform.callback.UserCenterCallback
import com.dalvivex.sdk.platform.coordinator.AccountLoginComboUIEvent
import com.dalvivex.sdk.platform.module.init.InitManager
import com.dalvivex.sdk.platform.module.login.LoginCallbackParams
import com.dalvivex.sdk.platform.module.login.LoginManager
import com.landaren.combo.account.ComboLoginManager
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.language.MultiLangManager
import com.landaren.combo.tracer.ComboTracker
import com.torvinor.framework.base.SDKConfig
import com.torvinor.openapi.ComboApplication
import com.torvinor.support.basewebview.common.view.BaseContentWebView
import com.torvovex.ui.custom.PassportWebActivity
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stub.StubServer

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UserCenterTest {

    private fun idleUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
    }

    @After
    fun tearDown() {
        AccountManager.clearCurrentAccount()
        ComboApplication.setGameActivity(null)
        LoginManager.loginCalled = false
    }

    /** Job 25, user centre: after a passport sign-in the user centre opens, and leaving it says so. */
    @Test
    fun userCentreOpensAfterASignInAndReportsItsClose() {
        StubServer.start()
        val app = RuntimeEnvironment.getApplication().also { ComboApplication.sContext = it }
        val game = Robolectric.buildActivity(Activity::class.java).setup().get()
        ComboApplication.setGameActivity(game)
        SDKConfig.instance.activity = game
        MultiLangManager.init(app)
        ConfigCenter.init(app)
        SDKInfo.initSDKInfo(app)
        ComboTracker.init(app)
        ComboLoginManager.gameInitStart()
        InitManager.init(object : InitCallback { override fun onSuccess() {}; override fun onFailed(msg: String) {} })
        var signedIn: LoginCallbackParams? = null
        LoginManager.getInstance().login(object : LoginCallback {
            override fun onSuccess(callbackParams: LoginCallbackParams) { signedIn = callbackParams }
            override fun onFailed(error: String?) {}
            override fun onCancel() {}
        })
        idleUntil { LoginManager.getInstance().logining }
        AccountLoginComboUIEvent.getPresenter().thirdPartyLogin(7, "player-user-centre", false, null)
        idleUntil { signedIn != null }
        assertNotNull(signedIn)

        val results = mutableListOf<String>()
        MiHoYoSDKProxy.getInstance().openUserCenter(object : UserCenterCallback {
            override fun onSuccess(msg: String) { results.add(msg) }
            override fun onFailed(code: Int, msg: String) { results.add("$code $msg") }
        })
        var next: Intent? = null
        idleUntil { next = shadowOf(game).nextStartedActivity ?: shadowOf(app).nextStartedActivity; next != null }
        assertEquals("user_center", next!!.getStringExtra("web_page"))
        val page = Robolectric.buildActivity(SdkActivity::class.java, next).setup().get()
        val web = (page.baseModel as PassportWebActivity).getTorvoVexWebView()!!
        idleUntil { shadowOf(web).lastLoadedUrl != null || results.isNotEmpty() }
        assertTrue("$results", shadowOf(web).lastLoadedUrl.orEmpty().endsWith("#/game-user-center"))
        assertEquals(listOf<String>(), results)

        // The page's close button (back asks the page itself, which answers only in a browser).
        val bar = (web.parent.parent as BaseContentWebView).navigationBar
        bar.getChildAt(bar.childCount - 1).performClick()
        idleUntil { results.isNotEmpty() }
        assertEquals(listOf("User Close"), results)
        assertTrue(page.isFinishing)
    }
}
