package com.dalvivex.sdk.platform.module.logout

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import app.input.UserSession
import app.jsbridge.WebViewBridge
import com.dalvivex.sdk.platform.SdkActivity
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.module.login.AccountLoginActivity
import com.landaren.astrolabe.crypto.CryptoUtils
import com.landaren.combo.ConfirmActivity
import com.landaren.prinevia.ClientCore
import com.landaren.zennorio.R
import com.landaren.zennorio.UserRun
import com.landaren.zennorio.main.MiHoYoCloudMainActivity
import com.landaren.zennorio.ui.UserInfoActivity
import com.torvinor.support.basewebview.common.view.BaseContentWebView
import com.torvovex.ui.custom.PassportWebActivity
import com.unity3d.player.UnityPlayer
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
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stub.StubServer
import stub.api.CloudGameApi
import stub.api.WalletStubApi

/**
 * Signed in from the app's start: the engine's logout (login_logout) on the SDK's
 * confirm screen, the user centre that the user page's "Account and security" opens, and the game's
 * switch role on the play screen.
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

    private val run = UserRun()

    @After
    fun endGame() = run.end()

    /** The game's switch role, sent over the game-data channel, ends the play screen; the player stays signed in. */
    @Test
    fun theGamesSwitchRoleEndsThePlayScreen() {
        WalletStubApi.reset(0, 3600, 0)
        CloudGameApi.reset(1)
        val home = run.signIn("player-switch-role")
        val play = run.play(home)
        val core = run.waitFor { ClientCore.current()?.takeIf { it.isPlaying } }
        val call = JSONObject().put("f", "invoke").put("i", 12)
            .put("p", JSONObject().put("f", "login_switch_role").put("p", "{}").toString())
        core.deliverGameData("SDK", CryptoUtils.encrypt(call.toString()).toByteArray())
        run.waitFor { (run.top as? MiHoYoCloudMainActivity)?.findViewById<View>(R.id.btnStart)?.takeIf { it.isShown } }
        assertTrue(play.isDestroyed)
        assertTrue(UserSession.isLoggedIn)
    }

    /** The SDK's answer to the engine's call [index], as the engine's game object receives it. */
    private fun replyTo(index: Int): JSONObject = run.waitFor {
        UnityPlayer.sentMessages().map { JSONObject(it[2]) }.firstOrNull { it.optInt("index") == index }
            ?.let { JSONObject(it.getString("data")) }
    }

    /** The engine asks for a logout: the confirm screen's buttons, cancel then confirm. */
    private fun logoutAsked(index: Int): List<Button> {
        UnityPlayer.callStatic("invoke", "login_logout", "", index)
        val confirm = run.waitFor { (run.top as? ConfirmActivity)?.takeIf { !it.isFinishing } }
        fun buttons(v: View): List<Button> = if (v is Button) listOf(v)
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { buttons(g.getChildAt(it)) } } ?: emptyList()
        return buttons(confirm.window.decorView)
    }

    /** The user centre that "Account and security" opens: the passport's game user centre in the SDK's activity. */
    private fun openUserCentre(user: UserInfoActivity): SdkActivity {
        // The row takes one tap in half a second.
        Thread.sleep(500)
        user.findViewById<View>(R.id.llPassportSecurity).performClick()
        val centre = run.waitFor { (run.top as? SdkActivity)?.takeIf { it.baseModel is PassportWebActivity } }
        val web = (centre.baseModel as PassportWebActivity).getTorvoVexWebView()!!
        val url = run.waitFor { shadowOf(web).lastLoadedUrl }
        assertTrue(url, url.endsWith("#/game-user-center"))
        return centre
    }

    /**
     * The engine's logout: cancel keeps the player signed in, confirm signs the SDK out, and the
     * engine's login opens the login screen, where the player signs in with Discord again. The user
     * centre: its close keeps the user signed in; its switch account (the page's resultCallback
     * call) signs out, and the home page shows its login button again, which opens the sign-in
     * screen.
     */
    @Test
    fun theEnginesLogoutAsksFirstAndTheUserCentresSwitchAccountSignsOut() {
        val home = run.signIn("player-logout")
        val (cancel, _) = logoutAsked(2601)
        cancel.performClick()
        assertEquals(-105, replyTo(2601).getInt("ret"))
        assertNotNull(SdkConfig.getInstance().currentAccountEntity)
        val (_, confirm) = logoutAsked(2602)
        confirm.performClick()
        assertEquals(0, replyTo(2602).getInt("ret"))
        assertNull(SdkConfig.getInstance().currentAccountEntity)
        UnityPlayer.callStatic("invoke", "login_login", "", 2603)
        run.discord("player-logout")
        assertEquals(0, replyTo(2603).getInt("ret"))

        home.findViewById<View>(R.id.ivUser).performClick()
        val user = run.waitForActivity<UserInfoActivity>()
        var centre = openUserCentre(user)
        val bar = ((centre.baseModel as PassportWebActivity).getTorvoVexWebView()!!.parent.parent as BaseContentWebView).navigationBar
        bar.getChildAt(bar.childCount - 1).performClick()
        run.waitFor { (run.top as? UserInfoActivity) }
        assertTrue(UserSession.isLoggedIn)
        assertNotNull(SdkConfig.getInstance().currentAccountEntity)

        centre = openUserCentre(user)
        val web = (centre.baseModel as PassportWebActivity).getTorvoVexWebView()!!
        (shadowOf(web).getJavascriptInterface("MiHoYoSDKInvoke") as WebViewBridge)
            .postMessage("""{"type":"resultCallback","data":{"type":"switch_account","retcode":0}}""")
        run.waitFor { (run.top as? UserInfoActivity) }
        assertFalse(UserSession.isLoggedIn)
        assertNull(SdkConfig.getInstance().currentAccountEntity)
        user.finish()
        val login = run.waitFor { home.findViewById<View>(R.id.btnLogin).takeIf { it.isShown } }
        assertFalse(home.findViewById<View>(R.id.btnStart).isShown)
        login.performClick()
        run.waitFor { (run.top as? SdkActivity)?.takeIf { it.baseModel is AccountLoginActivity } }
    }
}
