package com.dalvivex.sdk.platform.module.logout

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import app.input.UserSession
import app.jsbridge.WebViewBridge
import app.webview.ProxyWebView
import area.SelectAreaDialog
import com.dalvivex.sdk.platform.SdkActivity
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.coordinator.AccountLoginComboUIEvent
import com.dalvivex.sdk.platform.module.login.AccountLoginActivity
import com.landaren.combo.ConfirmActivity
import com.landaren.zennorio.R
import com.landaren.zennorio.main.MiHoYoCloudMainActivity
import com.landaren.zennorio.ui.UserInfoActivity
import com.torvinor.support.basewebview.common.view.BaseContentWebView
import com.torvovex.ui.custom.PassportWebActivity
import com.torvinor.framework.base.SDKConfig
import com.torvinor.module.ua.OverseaProtocolActivity
import com.torvinor.support.localhttp.FontServerModule
import com.torvinor.support.localhttp.LocalHttpManager
import com.unity3d.player.UnityPlayer
import java.time.Duration
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stub.StubServer

/**
 * Jobs 25 and 26, signed in from the app's start: the engine's logout (login_logout) on the SDK's
 * confirm screen, and the user centre that the user page's "Account and security" opens.
 */
@RunWith(RobolectricTestRunner::class)
class LogoutTest {

    companion object {
        /** Before the application is created: its start already asks the servers. */
        @BeforeClass
        @JvmStatic
        fun startServer() {
            StubServer.start()
        }
    }

    private val app get() = RuntimeEnvironment.getApplication()
    private val opened = ArrayList<Activity>()

    /** Opens an activity the app started; the combo SDK gets it as its activity. */
    @Suppress("UNCHECKED_CAST")
    private fun open(intent: Intent) {
        val component = intent.component ?: return
        val controller = Robolectric.buildActivity(Class.forName(component.className) as Class<Activity>, intent)
        SDKConfig.instance.activity = controller.get()
        opened.add(controller.setup().get())
    }

    /** Drives the main looper in real time (the network runs on threads) until [found] gives a value. */
    private fun <T> waitFor(found: () -> T?): T {
        val end = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < end) {
            found()?.let { return it }
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            shadowOf(app).nextStartedActivity?.let { open(it) }
        }
        throw AssertionError("not reached in time")
    }

    /** The SDK's answer to the engine's call [index], as the engine's game object receives it. */
    private fun replyTo(index: Int): JSONObject = waitFor {
        UnityPlayer.sentMessages().map { JSONObject(it[2]) }.firstOrNull { it.optInt("index") == index }
            ?.let { JSONObject(it.getString("data")) }
    }

    /** The engine asks for a logout: the confirm screen's buttons, cancel then confirm. */
    private fun logoutAsked(index: Int): List<Button> {
        UnityPlayer.callStatic("invoke", "login_logout", "", index)
        val confirm = waitFor { (opened.lastOrNull() as? ConfirmActivity)?.takeIf { !it.isFinishing } }
        fun buttons(v: View): List<Button> = if (v is Button) listOf(v)
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { buttons(g.getChildAt(it)) } } ?: emptyList()
        return buttons(confirm.window.decorView)
    }

    @After
    fun endGame() {
        FontServerModule.onGameExit()
        LocalHttpManager.getInstance().server?.stop()
    }

    /** The SDK's sign-in screen, on which the player signs in with a third-party account. */
    private fun signIn(token: String) {
        waitFor { (opened.lastOrNull() as? SdkActivity)?.takeIf { it.baseModel is AccountLoginActivity } }
        AccountLoginComboUIEvent.getPresenter().thirdPartyLogin(7, token, false, null)
    }

    /** The user centre that "Account and security" opens: the passport page in the SDK's activity. */
    private fun openUserCentre(user: UserInfoActivity): Pair<SdkActivity, ProxyWebView> {
        // The row takes one tap in half a second.
        repeat(12) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        }
        user.findViewById<View>(R.id.llPassportSecurity).performClick()
        val centre = waitFor { (opened.lastOrNull() as? SdkActivity)?.takeIf { it.baseModel is PassportWebActivity } }
        val web = (centre.baseModel as PassportWebActivity).getTorvoVexWebView()!!
        waitFor { shadowOf(web).lastLoadedUrl }
        assertTrue(shadowOf(web).lastLoadedUrl, shadowOf(web).lastLoadedUrl.endsWith("#/game-user-center"))
        return centre to web
    }

    /**
     * The engine's logout: cancel keeps the player signed in, confirm signs the SDK out, and the
     * engine's login signs in again. The user centre: its close keeps the user signed in; its switch
     * account (the page's resultCallback call) signs out, and the home page shows its login button
     * again, which opens the sign-in screen.
     */
    @Test
    fun theEnginesLogoutAsksFirstAndTheUserCentresSwitchAccountSignsOut() {
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "5f3a9c2e71b4d8a0")
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        open(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        // Signed out, the home page asks for a sign-in; a new account accepts the agreement, then
        // picks the area. A remembered account skips them.
        val home = waitFor { opened.filterIsInstance<MiHoYoCloudMainActivity>().lastOrNull() }
        val login = home.findViewById<View>(R.id.btnLogin)
        val ready = { home.findViewById<View>(R.id.btnStart).isShown.takeIf { it } }
        if (waitFor { opened.lastOrNull() as? SdkActivity ?: ready() } is SdkActivity) signIn("player-logout")
        val area = { (ShadowDialog.getLatestDialog() as? SelectAreaDialog)?.takeIf { it.isShowing } }
        (waitFor { opened.lastOrNull() as? OverseaProtocolActivity ?: area() ?: ready() } as? OverseaProtocolActivity)?.let {
            it.findViewById<View>(R.id.checkbox_oversea_protocol_all).performClick()
            it.findViewById<View>(R.id.button_oversea_protocol_confirm).performClick()
        }
        (waitFor { area() ?: ready() } as? SelectAreaDialog)?.findViewById<View>(R.id.btnConfirmSelectArea)?.performClick()
        waitFor(ready)

        val (cancel, _) = logoutAsked(2601)
        cancel.performClick()
        assertEquals(-105, replyTo(2601).getInt("ret"))
        assertNotNull(SdkConfig.getInstance().currentAccountEntity)
        val (_, confirm) = logoutAsked(2602)
        confirm.performClick()
        assertEquals(0, replyTo(2602).getInt("ret"))
        assertNull(SdkConfig.getInstance().currentAccountEntity)
        UnityPlayer.callStatic("invoke", "login_login", "", 2603)
        signIn("player-logout")
        assertEquals(0, replyTo(2603).getInt("ret"))

        home.findViewById<View>(R.id.ivUser).performClick()
        val user = waitFor { opened.lastOrNull() as? UserInfoActivity }
        var (centre, web) = openUserCentre(user)
        val bar = (web.parent.parent as BaseContentWebView).navigationBar
        bar.getChildAt(bar.childCount - 1).performClick()
        waitFor { centre.isFinishing.takeIf { it } }
        assertTrue(UserSession.isLoggedIn)
        assertNotNull(SdkConfig.getInstance().currentAccountEntity)

        openUserCentre(user).let { centre = it.first; web = it.second }
        (shadowOf(web).getJavascriptInterface("MiHoYoSDKInvoke") as WebViewBridge)
            .postMessage("""{"type":"resultCallback","data":{"type":"switch_account","retcode":0}}""")
        waitFor { (login.visibility == View.VISIBLE).takeIf { it } }
        assertTrue(centre.isFinishing)
        assertFalse(UserSession.isLoggedIn)
        assertNull(SdkConfig.getInstance().currentAccountEntity)
        assertEquals(View.GONE, home.findViewById<View>(R.id.btnStart).visibility)
        user.finish()
        login.performClick()
        waitFor { (opened.lastOrNull() as? SdkActivity)?.takeIf { it.baseModel is AccountLoginActivity } }
    }
}
