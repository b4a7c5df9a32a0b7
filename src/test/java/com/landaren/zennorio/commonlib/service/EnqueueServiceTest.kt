package com.landaren.zennorio.commonlib.service

import android.app.Notification
import android.view.View
import android.widget.TextView
import V3.EnqueueDialog
import V3.SelectQueueTypeDialog
import app.input.WalletDataCenter
import app.pay2.WalletRepository
import com.landaren.gamecloud.playcenter.main.MainActivity
import com.landaren.zennorio.R
import com.landaren.zennorio.UserRun
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stub.StubServer
import stub.api.CloudGameApi
import stub.api.WalletStubApi

/** The queue the start button enters when no seat is free, with its notification. */
@RunWith(RobolectricTestRunner::class)
class EnqueueServiceTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            StubServer.start()
        }
    }

    private val user = UserRun()

    /** Signed out, the next case's app starts at the sign-in again. */
    @After
    fun endGame() {
        user.signOut()
        user.end()
    }

    /**
     * With coins to spend and no free seat, the start button offers the priority and the normal
     * queue; in the priority queue the notification shows the rank until a seat comes free and the
     * play screen opens.
     */
    @Test
    fun thePriorityQueueChosenWaitsWithItsRankUntilASeatFrees() {
        WalletStubApi.reset(100, 3600, 0)
        CloudGameApi.reset(0)
        val home = user.signIn("player-queue")
        home.findViewById<View>(R.id.btnStart).performClick()
        val choice = user.waitForDialog<SelectQueueTypeDialog>()
        assertTrue(choice.findViewById<TextView>(R.id.tvOptionPriorWaitingTime)!!.isShown)
        choice.findViewById<View>(R.id.clOptionPrior)!!.performClick()
        user.waitForDialog<EnqueueDialog>()
        assertEquals(1, CloudGameApi.waiting())

        // The system starts the notification service that the queue asks for.
        val app = RuntimeEnvironment.getApplication()
        val service = Robolectric.buildService(EnqueueService::class.java, user.waitFor { shadowOf(app).nextStartedService })
            .create().startCommand(0, 1).get()
        val progress = shadowOf(service).lastForegroundNotification
        assertTrue(progress.extras.getCharSequence(Notification.EXTRA_TEXT).toString().contains("1"))

        CloudGameApi.endSession()
        user.waitForActivity<MainActivity>()
        assertEquals(0, CloudGameApi.waiting())
    }

    /** A wallet fetch while the player waits, as the pay panel makes, keeps the queue's guide level that its reports send. */
    @Test
    fun aWalletFetchInTheQueueKeepsItsGuideLevel() {
        WalletStubApi.reset(0, 3600, 0)
        CloudGameApi.reset(0)
        val home = user.signIn("player-queue-wallet")
        home.findViewById<View>(R.id.btnStart).performClick()
        user.waitForDialog<EnqueueDialog>()
        // No pay or switch guide is offered: level 0.
        user.waitFor { (WalletDataCenter.getVipLevel() == 0).takeIf { it } }
        var fetched = false
        WalletRepository().getWallet().subscribe { fetched = true }
        user.waitFor { fetched.takeIf { it } }
        assertEquals(0, WalletDataCenter.getVipLevel())

        CloudGameApi.endSession()
        user.waitForActivity<MainActivity>()
    }
}
