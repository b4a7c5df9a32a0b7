package com.landaren.gamecloud.playcenter.main

import android.view.InputEvent
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import com.landaren.gamecloud.playcenter.view.FloatViewManager
import com.landaren.prinevia.ClientCore
import com.landaren.zennorio.UserRun
import java.util.Collections
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stub.StubServer
import stub.api.CloudGameApi
import stub.api.WalletStubApi

/** The play screen as the home page's start button opens it, with the game on the other side. */
@RunWith(RobolectricTestRunner::class)
class PlayScreenTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            StubServer.start()
        }
    }

    private val user = UserRun()

    /** The player's input that reached the game. */
    private val input = Collections.synchronizedList(ArrayList<InputEvent>())

    private fun playing(): Pair<MainActivity, ClientCore> {
        WalletStubApi.reset(0, 3600, 0)
        CloudGameApi.reset(1)
        ClientCore.game = object : ClientCore.GameEndpoint {
            override fun onAppData(core: ClientCore, name: String, data: ByteArray) {}

            override fun onInput(core: ClientCore, event: InputEvent) {
                input += event
            }
        }
        val screen = user.play(user.signIn("player-play"))
        return screen to user.waitFor { ClientCore.current()?.takeIf { it.isPlaying } }
    }

    @After
    fun endGame() {
        ClientCore.game = null
        user.end()
    }

    /**
     * The session shows the float ball and the net figures; a gamepad key goes to the game
     * while back opens and closes the float page, whose panel shows the minutes played in this
     * session; an idle warning from the server shows its
     * countdown; exit ends the session.
     */
    @Test
    fun theSessionTakesInputWarnsWhenIdleAndEndsOnExit() {
        val (screen, core) = playing()
        val floatViews = FloatViewManager.getInstance()
        val netState = screen.findViewById<View>(R.id.net_state_view)
        user.waitFor { (floatViews.isAttachedAndShown(screen) && netState.findViewById<View>(R.id.ivPingIcon)?.isShown == true).takeIf { it } }

        assertTrue(screen.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A)))
        assertEquals(KeyEvent.KEYCODE_BUTTON_A, (input.single() as KeyEvent).keyCode)
        floatViews.expandFloatView(0)
        user.waitFor { floatViews.isFloatViewExpanded().takeIf { it } }
        user.waitFor { runCatching { user.withText(screen.window.decorView, "Played this session: 0 h 1 min") }.getOrNull() }
        screen.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        screen.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        user.waitFor { (!floatViews.isFloatViewExpanded()).takeIf { it } }
        assertEquals(1, input.size)
        assertFalse(screen.isFinishing)

        core.deliverGameInfo(-1021, """{"kickout_timeout":300000,"count_down":15000}""")
        val notice = screen.findViewById<TextView>(R.id.top_notice_text)
        user.waitFor { notice.takeIf { it.isShown } }
        assertTrue(notice.text.contains("15"))

        screen.exitGame()
        user.waitFor { screen.takeIf { it.isFinishing } }
        user.waitFor { (ClientCore.current() == null).takeIf { it } }
    }

    private fun FloatViewManager.isAttachedAndShown(activity: MainActivity): Boolean {
        val decor = activity.window.decorView as android.view.ViewGroup
        return (0 until decor.childCount).map { decor.getChildAt(it) }
            .any { it is FloatViewManager.FloatView && it.visibility == View.VISIBLE }
    }
}
