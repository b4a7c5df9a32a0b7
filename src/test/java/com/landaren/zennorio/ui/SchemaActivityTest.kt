package com.landaren.zennorio.ui

import android.content.Intent
import android.net.Uri
import android.widget.TextView
import app.input.UserSession
import cdkey.ui.CDKeyExchangeDialog
import com.landaRen.sdk.webview.common.view.WebDialog
import com.landaren.gamecloud.playcenter.main.MainActivity
import com.landaren.prinevia.ClientCore
import com.landaren.zennorio.R
import com.landaren.zennorio.UserRun
import org.junit.After
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stub.StubServer
import stub.api.CloudGameApi
import stub.api.WalletStubApi

/** A deep link reaches SchemaActivity, which hands it through SchemeRouter to the routed RouterService. */
@RunWith(RobolectricTestRunner::class)
class SchemaActivityTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            StubServer.start()
        }
    }

    private val user = UserRun()

    /** The next test's app starts at the sign-in again. */
    @After
    fun endGame() {
        if (UserSession.isLoggedIn) user.signOut()
        user.end()
    }

    /**
     * A link that starts the app is kept while the splash runs; once the home is up it opens its
     * page (about is a page of the routed MihoyoRouterImpl only).
     */
    @Test
    fun aLinkThatStartsTheAppOpensItsPageOnceTheHomeIsUp() {
        user.launch(Uri.parse("cloudysglobal://about"))
        val about = user.waitForActivity<AboutActivity>()
        assertTrue(about.findViewById<TextView>(R.id.appVersionText).text.contains("7.2.0"))
    }

    /**
     * The launch link of a signed-in player runs the launch chain on the home page beneath the
     * link's own page, to the play screen; after a few seconds of play and the exit, the home page's
     * start button starts again.
     */
    @Test
    fun theLaunchLinkOpensThePlayScreenAndTheStartButtonWorksAfterIt() {
        WalletStubApi.reset(0, 3600, 0)
        CloudGameApi.reset(2)
        val home = user.signIn("player-launch-link")
        home.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("cloudysglobal://launch")).setClass(home, SchemaActivity::class.java))
        val screen = user.waitForActivity<MainActivity>()
        user.waitFor { ClientCore.current()?.takeIf { it.isPlaying } }
        user.idle(5)
        screen.exitGame()
        user.waitFor { home.takeIf { user.top === it } }
        user.play(home)
        user.waitFor { ClientCore.current()?.takeIf { it.isPlaying } }
    }

    /**
     * The home link brings the running home page back (its launch mode is singleTask); the CD key
     * and web view links open their dialog and web page on it, beneath the link's own page, which finishes.
     */
    @Test
    fun theHomeCdKeyAndWebViewLinksOpenOnTheHomePage() {
        val home = user.signIn("player-page-links")
        fun open(link: String) = home.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)).setClass(home, SchemaActivity::class.java))
        open("cloudysglobal://home")
        user.idle(2)
        assertSame(home, user.top)
        open("cloudysglobal://CDKey")
        val dialog = user.waitForDialog<CDKeyExchangeDialog>()
        dialog.dismiss()
        open("cloudysglobal://webview?link=" + Uri.encode(StubServer.baseUrl() + "/combo/notice/index.html"))
        val page = user.waitForDialog<WebDialog>()
        user.waitFor { home.takeIf { user.top === it } }
        assertTrue(dialog.activity === home && page.activity === home && page.isShowing)
    }
}

