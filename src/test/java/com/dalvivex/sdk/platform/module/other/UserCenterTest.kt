package com.dalvivex.sdk.platform.module.other

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.view.View
import app.input.UserSession
import app.jsbridge.WebViewBridge
import area.SelectAreaDialog
import com.dalvivex.sdk.platform.SdkActivity
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.coordinator.AccountLoginComboUIEvent
import com.dalvivex.sdk.platform.module.login.AccountLoginActivity
import com.landaren.zennorio.R
import com.landaren.zennorio.main.MiHoYoCloudMainActivity
import com.landaren.zennorio.ui.UserInfoActivity
import com.torvinor.framework.base.SDKConfig
import com.torvinor.support.basewebview.common.view.BaseContentWebView
import com.torvinor.support.localhttp.FontServerModule
import com.torvinor.support.localhttp.LocalHttpManager
import com.torvovex.ui.custom.PassportWebActivity
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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

/** Jobs 25 and 26: the user centre, opened from the user page's "Account and security" after sign-in. */
@RunWith(RobolectricTestRunner::class)
class UserCenterTest {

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

    /** The user centre that "Account and security" opens: the passport page in the SDK's activity. */
    private fun openUserCentre(user: UserInfoActivity): SdkActivity {
        // The row takes one tap in half a second.
        repeat(12) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        }
        user.findViewById<View>(R.id.llPassportSecurity).performClick()
        return waitFor { (opened.lastOrNull() as? SdkActivity)?.takeIf { it.baseModel is PassportWebActivity } }
    }

    @After
    fun endGame() {
        FontServerModule.onGameExit()
        LocalHttpManager.getInstance().server?.stop()
    }

    /**
     * Signed in, the user centre opens on the passport's game user centre; its close button keeps
     * the user signed in. Its switch account (the page's resultCallback call) signs the user out:
     * the home page shows its login button again, which opens the sign-in screen.
     */
    @Test
    fun theUserCentreClosesSignedInAndItsSwitchAccountSignsOut() {
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "5f3a9c2e71b4d8a0")
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        open(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        // Signed out, the home page asks for a sign-in and then an area; a remembered account skips both.
        val home = waitFor { opened.filterIsInstance<MiHoYoCloudMainActivity>().lastOrNull() }
        val login = home.findViewById<View>(R.id.btnLogin)
        val ready = { home.findViewById<View>(R.id.btnStart).isShown.takeIf { it } }
        if (waitFor { opened.lastOrNull() as? SdkActivity ?: ready() } is SdkActivity) {
            AccountLoginComboUIEvent.getPresenter().thirdPartyLogin(7, "player-user-centre", false, null)
        }
        (waitFor { (ShadowDialog.getLatestDialog() as? SelectAreaDialog)?.takeIf { it.isShowing } ?: ready() } as? SelectAreaDialog)
            ?.findViewById<View>(R.id.btnConfirmSelectArea)?.performClick()
        waitFor(ready)
        assertEquals(View.GONE, login.visibility)

        home.findViewById<View>(R.id.ivUser).performClick()
        val user = waitFor { opened.lastOrNull() as? UserInfoActivity }
        var centre = openUserCentre(user)
        var web = (centre.baseModel as PassportWebActivity).getTorvoVexWebView()!!
        waitFor { shadowOf(web).lastLoadedUrl }
        assertTrue(shadowOf(web).lastLoadedUrl, shadowOf(web).lastLoadedUrl.endsWith("#/game-user-center"))
        val bar = (web.parent.parent as BaseContentWebView).navigationBar
        bar.getChildAt(bar.childCount - 1).performClick()
        waitFor { centre.isFinishing.takeIf { it } }
        assertTrue(UserSession.isLoggedIn)

        centre = openUserCentre(user)
        web = (centre.baseModel as PassportWebActivity).getTorvoVexWebView()!!
        waitFor { shadowOf(web).lastLoadedUrl }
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
