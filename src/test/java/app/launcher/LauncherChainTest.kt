package app.launcher

import android.view.View
import com.landaren.zennorio.R
import com.landaren.zennorio.UserRun
import com.landaren.zennorio.commonlib.view.dialog.ImageTipsDialog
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

/** Job 9: the start button's launch chain (its whole run to the play screen is MainGameHomePageTest's). */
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

    @After
    fun endGame() = user.end()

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
}
