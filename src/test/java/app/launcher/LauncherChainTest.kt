package app.launcher

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.net.ConnectivityManager
import android.view.View
import app.input.UserSession
import com.landaren.prinevia.ClientCore
import com.landaren.zennorio.R
import com.landaren.zennorio.UserRun
import com.landaren.zennorio.commonlib.view.dialog.ImageTipsDialog
import com.landaren.zennorio.main.startup.task.CheckNetworkTypeTask
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import stub.StubServer
import stub.api.CloudGameApi
import stub.api.WalletStubApi

/** The start button's launch chain (its whole run to the play screen is MainGameHomePageTest's). */
@RunWith(RobolectricTestRunner::class)
class LauncherChainTest {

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

    /** With no play time left the chain stops at its wallet check, which offers to charge; no play screen opens. */
    @Test
    fun withNoPlayTimeLeftTheChainStopsAtTheWalletCheckWhichOffersToCharge() {
        WalletStubApi.reset(0, 0, 0)
        CloudGameApi.reset(1)
        val home = user.signIn("player-no-time")
        home.findViewById<View>(R.id.btnStart).performClick()
        val tip = user.waitForDialog<ImageTipsDialog>()
        assertTrue(tip.findViewById<View>(R.id.btnSecondary)!!.isShown)
        assertSame(home, user.top)
    }

    /** On mobile data the chain first warns of the cellular network; no play screen opens before the player agrees. */
    @Test
    fun onMobileDataTheChainWarnsOfTheCellularNetworkFirst() {
        WalletStubApi.reset(0, 3600, 0)
        CloudGameApi.reset(1)
        val home = user.signIn("player-on-mobile-data")
        user.onNetwork(ConnectivityManager.TYPE_MOBILE)
        home.findViewById<View>(R.id.btnStart).performClick()
        user.waitForDialog<CheckNetworkTypeTask.CheckNetworkTypeDialog>()
        assertSame(home, user.top)
    }

    /**
     * Start game, play a few seconds, exit from the float ball's panel, twice: each exit lands on
     * the home page with no dialog on it or on the closing play screen, and the session the play
     * screen had does not start again by itself.
     */
    @Test
    fun exitFromThePlayScreenLandsOnTheHomePageWithNoDialogAndNoNewSessionTwice() {
        WalletStubApi.reset(0, 3600, 0)
        CloudGameApi.reset(2)
        val home = user.signIn("player-exit-twice")
        repeat(2) {
            val screen = user.play(home)
            user.waitFor { ClientCore.current()?.takeIf { it.isPlaying } }
            user.idle(5)
            user.tap(screen.findViewById<View>(R.id.rootLlFloatIcon).parent as View)
            user.waitFor { runCatching { user.withText(screen.window.decorView, "Exit the game") }.getOrNull() }.performClick()
            user.idle(5)
            assertSame(home, user.top)
            assertNull(ClientCore.current())
            assertEquals(emptyList<Any>(), ShadowDialog.getShownDialogs().filter { it.isShowing && host(it.context).let { h -> h === home || h === screen } })
        }
    }

    private fun host(context: Context): Any? {
        var host = context
        while (host is ContextWrapper && host !is Activity) host = host.baseContext
        return host
    }
}
