package com.landaren.zennorio.main.page

import android.view.View
import app.dialog2.MessageRemarkDialog
import app.input.UserSession
import com.landaren.zennorio.R
import com.landaren.zennorio.UserRun
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stub.StubServer
import stub.api.CloudGameApi
import stub.api.ComboApi
import stub.api.WalletStubApi

/** The start button's refusal: the cloud servers take only the combo token the sign-in was issued. */
@RunWith(RobolectricTestRunner::class)
class ExpiredSessionTest {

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
     * A session the server no longer takes (its combo token expired) stops the home page's launch
     * at the server's refusal: the launch error shows the server's reason and the player is signed
     * out.
     */
    @Test
    fun aSessionTheServerEndedStopsTheLaunchAndSignsThePlayerOut() {
        WalletStubApi.reset(0, 3600, 0)
        CloudGameApi.reset(1)
        val home = user.signIn("player-expired")

        ComboApi.endSessions()
        home.findViewById<View>(R.id.btnStart).performClick()
        assertEquals("Please log in.", user.waitForDialog<MessageRemarkDialog>().message.toString())
        user.waitFor { (!UserSession.isLoggedIn).takeIf { it } }
    }
}
