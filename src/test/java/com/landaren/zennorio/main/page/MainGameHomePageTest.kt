package com.landaren.zennorio.main.page

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.TextView
import app.input.UserSession
import area.SelectAreaDialog
import com.dalvivex.sdk.platform.SdkActivity
import com.dalvivex.sdk.platform.coordinator.AccountLoginComboUIEvent
import com.landaren.gamecloud.playcenter.main.MainActivity
import com.landaren.zennorio.R
import com.landaren.zennorio.commonlib.bean.QueueNewsType
import com.landaren.zennorio.main.MiHoYoCloudMainActivity
import com.torvinor.framework.base.SDKConfig
import com.torvinor.module.ua.OverseaProtocolActivity
import com.torvinor.support.localhttp.FontServerModule
import com.torvinor.support.localhttp.LocalHttpManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stub.StubServer
import stub.api.CloudGameApi
import stub.api.MainApi
import stub.api.NewsStubApi
import stub.api.WalletStubApi
import java.time.Duration

/**
 * Jobs 3 and 9, the home page and its start button, reached as the app reaches them: the
 * launcher, then the main activity.
 */
@RunWith(RobolectricTestRunner::class)
class MainGameHomePageTest {

    companion object {
        /** Before the application is created: its start already asks the servers. */
        @BeforeClass
        @JvmStatic
        fun startServer() {
            StubServer.start()
        }
    }

    private val opened = ArrayList<Activity>()

    /**
     * Opens an activity the app started. The combo SDK gets it as its activity, as the
     * ComboCompact's updateActivity does (its implementation, os.combo.OSCombo, is not built yet).
     */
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
            shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.let { open(it) }
        }
        throw AssertionError("not reached in time")
    }

    /** The game the app set up serves its assets on a fixed port: it ends here, as the game's exit ends it. */
    @After
    fun endGame() {
        FontServerModule.onGameExit()
        LocalHttpManager.getInstance().server?.stop()
    }

    /**
     * Jobs 3 and 9: signed in on the SDK's login screen, the home page picks the area and shows
     * wallet, red dot, banner and start button; the start button runs the launch chain to the
     * stub server's dispatch and opens the play screen with the dispatch result.
     */
    @Test
    fun signedInTheHomePageShowsWalletRedDotBannerAndItsStartButtonOpensThePlayScreen() {
        WalletStubApi.reset(0, 3600, 0)
        CloudGameApi.reset(1)
        MainApi.announcementAlert = true
        NewsStubApi.addNews(QueueNewsType.HOME_PAGE_NEWS.ordinal, "Spring event", "")
        val app = RuntimeEnvironment.getApplication()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "5f3a9c2e71b4d8a0")
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        open(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)

        // Past the upgrade check the home page asks the SDK for a sign-in: its login screen.
        waitFor { opened.lastOrNull() as? SdkActivity }
        AccountLoginComboUIEvent.getPresenter().thirdPartyLogin(7, "player-home", false, null)
        // A new user accepts the agreement the server serves.
        val agreement = waitFor { opened.lastOrNull() as? OverseaProtocolActivity }
        agreement.findViewById<View>(R.id.checkbox_oversea_protocol_all).performClick()
        agreement.findViewById<View>(R.id.button_oversea_protocol_confirm).performClick()
        // Signed in, the cloud login runs, then the area picker; confirming opens the home tab.
        val areas = waitFor { ShadowDialog.getLatestDialog() as? SelectAreaDialog }
        areas.findViewById<View>(R.id.btnConfirmSelectArea)!!.performClick()
        val home = opened.filterIsInstance<MiHoYoCloudMainActivity>().single()
        val start = home.findViewById<View>(R.id.btnStart)
        val redDot = home.findViewById<View>(R.id.ivNoticeRedDot)
        val banner = home.findViewById<androidx.viewpager2.widget.ViewPager2>(R.id.vpBanner)
        waitFor { (start.isShown && redDot.isShown && banner.adapter!!.itemCount == 1).takeIf { it } }
        assertTrue(UserSession.isLoggedIn)
        assertEquals(View.GONE, home.findViewById<View>(R.id.btnLogin).visibility)
        assertTrue(home.findViewById<View>(R.id.walletLayout).isShown)
        assertTrue(home.findViewById<TextView>(R.id.tvFreeTime).text.isNotEmpty())

        start.performClick()
        val play = waitFor { opened.lastOrNull() as? MainActivity }
        assertTrue(play.intent.getStringExtra("mihoyo_app_wl_dispatch")!!.contains("\"session_id\""))
        assertEquals(0, CloudGameApi.waiting())
    }
}
