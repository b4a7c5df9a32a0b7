package com.landaren.zennorio.main.page

import android.view.View
import android.widget.TextView
import app.dialog2.MessageRemarkDialog
import app.input.UserSession
import com.dalvivex.sdk.platform.SdkActivity
import com.landaren.gamecloud.playcenter.main.MainActivity
import com.landaren.zennorio.R
import com.landaren.zennorio.StartedApp
import com.landaren.zennorio.commonlib.bean.QueueNewsType
import com.landaren.zennorio.main.MiHoYoCloudMainActivity
import com.torvinor.support.localhttp.FontServerModule
import com.torvinor.support.localhttp.LocalHttpManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import stub.StubServer
import stub.api.CloudGameApi
import stub.api.ComboApi
import stub.api.MainApi
import stub.api.NewsStubApi
import stub.api.WalletStubApi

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

    private val app = StartedApp()

    /**
     * The player leaves the app; the game the app set up serves its assets on a fixed port: it
     * ends here, as the game's exit ends it.
     */
    @After
    fun endGame() {
        app.quit()
        FontServerModule.onGameExit()
        LocalHttpManager.getInstance().server?.stop()
    }

    /**
     * Jobs 3 and 9: the SDK's login screen at start offers a guest sign-in and the third parties
     * of the SDK's config; signed in as a guest, the home page picks the area and shows wallet,
     * red dot, banner and start button; the start button runs the launch chain to the stub
     * server's dispatch and opens the play screen with the dispatch result.
     */
    @Test
    fun signedInTheHomePageShowsWalletRedDotBannerAndItsStartButtonOpensThePlayScreen() {
        WalletStubApi.reset(0, 3600, 0)
        CloudGameApi.reset(1)
        MainApi.announcementAlert = true
        NewsStubApi.addNews(QueueNewsType.HOME_PAGE_NEWS.ordinal, "Spring event", "")
        app.launch()

        val signIn = app.waitFor { app.opened.lastOrNull() as? SdkActivity }
        assertTrue(app.waitFor { signIn.findViewById<View>(R.id.button_oversea_tourist) }.isShown)
        assertTrue(signIn.findViewById<View>(R.id.button_oversea_discord).isShown)
        app.signInAsGuest()
        app.confirmArea()
        val home = app.opened.filterIsInstance<MiHoYoCloudMainActivity>().single()
        val start = home.findViewById<View>(R.id.btnStart)
        val redDot = home.findViewById<View>(R.id.ivNoticeRedDot)
        val banner = home.findViewById<androidx.viewpager2.widget.ViewPager2>(R.id.vpBanner)
        app.waitFor { (start.isShown && redDot.isShown && banner.adapter!!.itemCount == 1).takeIf { it } }
        assertTrue(UserSession.isLoggedIn)
        assertEquals(View.GONE, home.findViewById<View>(R.id.btnLogin).visibility)
        assertTrue(home.findViewById<View>(R.id.walletLayout).isShown)
        assertTrue(home.findViewById<TextView>(R.id.tvFreeTime).text.isNotEmpty())

        start.performClick()
        val play = app.waitFor { app.opened.lastOrNull() as? MainActivity }
        assertTrue(play.intent.getStringExtra("mihoyo_app_wl_dispatch")!!.contains("\"session_id\""))
        assertEquals(0, CloudGameApi.waiting())
    }

    /**
     * Job 9: a session the server no longer takes (its combo token expired) stops the launch at the
     * server's refusal: the launch error shows the server's reason and the player is signed out.
     */
    @Test
    fun aSessionTheServerEndedStopsTheLaunchAndSignsThePlayerOut() {
        WalletStubApi.reset(0, 3600, 0)
        CloudGameApi.reset(1)
        app.launch()
        app.signInAsGuest()
        app.confirmArea()
        val home = app.opened.filterIsInstance<MiHoYoCloudMainActivity>().single()
        val start = home.findViewById<View>(R.id.btnStart)
        app.waitFor { start.isShown.takeIf { it } }

        ComboApi.endSessions()
        start.performClick()
        val error = app.waitFor { ShadowDialog.getLatestDialog() as? MessageRemarkDialog }
        assertEquals("Please log in.", error.message.toString())
        app.waitFor { (!UserSession.isLoggedIn).takeIf { it } }
    }
}
