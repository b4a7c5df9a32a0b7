package com.landaren.zennorio.commonlib.service

import android.app.Notification
import android.view.View
import android.widget.TextView
import V3.EnqueueDialog
import V3.SelectQueueTypeDialog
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

    @After
    fun endGame() = user.end()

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
}
