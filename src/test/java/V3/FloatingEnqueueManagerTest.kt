package V3

import android.view.View
import android.widget.TextView
import com.landaren.gamecloud.playcenter.main.MainActivity
import com.landaren.zennorio.R
import com.landaren.zennorio.UserRun
import floating.FloatingRegistry
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stub.StubServer
import stub.api.CloudGameApi
import stub.api.WalletStubApi

/** Job 10: the queue minimised to the floating bubble over the home page. */
@RunWith(RobolectricTestRunner::class)
class FloatingEnqueueManagerTest {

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

    /** The bubble shows the rank; once a seat frees it counts down to the play screen and goes. */
    @Test
    fun theMinimisedQueueShowsItsRankAndCountsDownToThePlayScreen() {
        WalletStubApi.reset(0, 3600, 0)
        CloudGameApi.reset(0)
        val home = user.signIn("player-float")
        home.findViewById<View>(R.id.btnStart).performClick()
        user.waitForDialog<EnqueueDialog>().findViewById<View>(R.id.btnShowEnqueueFloatingView)!!.performClick()
        user.waitFor { home.findViewById<TextView>(R.id.tvFloatingEnqueueContent)?.takeIf { it.isShown && it.text.contains("1") } }

        CloudGameApi.endSession()
        user.waitForActivity<MainActivity>()
        assertFalse(FloatingRegistry.isEnabled())
    }
}
