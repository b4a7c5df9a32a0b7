package com.landaren.zennorio.main.page

import android.view.View
import android.widget.TextView
import app.input.UserSession
import com.dalvivex.sdk.platform.SdkActivity
import com.landaren.zennorio.R
import com.landaren.zennorio.UserRun
import com.landaren.zennorio.commonlib.bean.QueueNewsType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stub.StubServer
import stub.api.CloudGameApi
import stub.api.MainApi
import stub.api.NewsStubApi
import stub.api.WalletStubApi

/**
 * The home page and its start button, reached as the app reaches them: the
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

    private val user = UserRun()

    @After
    fun endGame() = user.end()

    /**
     * The SDK's login screen at start offers a guest sign-in and the third parties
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
        user.launch()
        val login = user.waitForActivity<SdkActivity>()
        val guest = user.waitFor { login.findViewById<View>(R.id.button_oversea_tourist) }
        assertTrue(guest.isShown && login.findViewById<View>(R.id.button_oversea_discord).isShown)
        guest.performClick()
        val home = user.signedIn()
        val redDot = home.findViewById<View>(R.id.ivNoticeRedDot)
        val banner = home.findViewById<androidx.viewpager2.widget.ViewPager2>(R.id.vpBanner)
        user.waitFor { (redDot.isShown && banner.adapter!!.itemCount == 1).takeIf { it } }
        assertTrue(UserSession.isLoggedIn)
        assertEquals(View.GONE, home.findViewById<View>(R.id.btnLogin).visibility)
        assertTrue(home.findViewById<View>(R.id.walletLayout).isShown)
        assertTrue(home.findViewById<TextView>(R.id.tvFreeTime).text.isNotEmpty())

        val play = user.play(home)
        assertTrue(play.intent.getStringExtra("mihoyo_app_wl_dispatch")!!.contains("\"session_id\""))
        assertEquals(0, CloudGameApi.waiting())
    }
}
