package V3

import android.view.View
import android.widget.TextView
import com.landaren.gamecloud.playcenter.main.MainActivity
import com.landaren.zennorio.R
import com.landaren.zennorio.UserRun
import floating.FloatingRegistry
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stub.StubServer
import stub.api.CloudGameApi
import stub.api.WalletStubApi

/** The queue minimised to the floating bubble over the home page. */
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

    /** The queue dialog shows the rank and its buttons; minimised, the bubble shows the rank whole; once a seat frees it counts down to the play screen and goes. */
    @Test
    fun theMinimisedQueueShowsItsRankAndCountsDownToThePlayScreen() {
        WalletStubApi.reset(0, 3600, 0)
        CloudGameApi.reset(0)
        val home = user.signIn("player-float")
        home.findViewById<View>(R.id.btnStart).performClick()
        val dialog = user.waitForDialog<EnqueueDialog>()
        // The header's background takes the header's height only: the rank and buttons show below it.
        for (text in listOf("Your position", "1 / 1", "Leave queue", "Minimize")) assertTrue(text, user.withText(dialog.window!!.decorView, text).height > 0)
        dialog.findViewById<View>(R.id.btnShowEnqueueFloatingView)!!.performClick()
        val rank = user.waitFor { home.findViewById<TextView>(R.id.tvFloatingEnqueueContent)?.takeIf { it.isShown && it.isLaidOut && it.text.contains("1") } }
        // The minimised dialog is gone: the queue's live data no longer holds it.
        assertFalse(EnqueueTaskHelper.queueingLiveData.hasObservers())
        // At the left edge the bubble's text starts on the screen.
        assertTrue(IntArray(2).also { rank.getLocationOnScreen(it) }[0] >= 0)

        CloudGameApi.endSession()
        user.waitForActivity<MainActivity>()
        assertFalse(FloatingRegistry.isEnabled())
    }
}
