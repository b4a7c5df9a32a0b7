package com.landaren.gamecloud.playcenter.main

import android.os.Looper
import android.view.View
import com.google.gson.JsonObject
import com.landaren.gamecloud.playcenter.view.FloatViewManager
import com.landaren.prinevia.ClientCore
import com.landaren.zennorio.StartedApp
import com.landaren.zennorio.main.MiHoYoCloudMainActivity
import com.torvinor.support.localhttp.FontServerModule
import com.torvinor.support.localhttp.LocalHttpManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stub.StubServer
import stub.api.CloudGameApi
import stub.api.WalletStubApi
import java.time.Duration

/** Job 11: the play screen as the home page's start button opens it, with the dispatch result in its extras. */
@RunWith(RobolectricTestRunner::class)
class PlayScreenTest {

    private val app = StartedApp()

    private fun settle(until: () -> Boolean) {
        val end = System.currentTimeMillis() + 8000
        while (!until() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        }
    }

    /**
     * The player leaves the app; the game the app set up serves its assets on a fixed port: it
     * ends here, as the game's exit ends it.
     */
    @After
    fun endGame() {
        app.quit()
        FontServerModule.onGameExit()
        LocalHttpManager.getInstance().server?.stop()
    }

    @Test
    fun aDispatchedSessionShowsTheFloatBallWhosePageAsksForSettingsUntilBackAndExitEndIt() {
        var settingAsks = 0
        StubServer.start().route("GET", "/gamer/api/getSettingInfo") { settingAsks++; StubServer.ok(JsonObject()) }
        WalletStubApi.reset(0, 3600, 0)
        CloudGameApi.reset(1)
        app.launch()
        app.signInAsGuest()
        app.confirmArea()
        val home = app.opened.filterIsInstance<MiHoYoCloudMainActivity>().single()
        val start = home.findViewById<View>(R.id.btnStart)
        app.waitFor { start.isShown.takeIf { it } }
        start.performClick()
        val screen = app.waitFor { app.opened.lastOrNull() as? MainActivity }
        val floatViews = FloatViewManager.getInstance()

        val netState = screen.findViewById<View>(R.id.net_state_view)
        settle { floatViews.isAttachedAndShown(screen) && netState.visibility == View.VISIBLE }
        assertTrue(ClientCore.current()!!.isPlaying)
        assertTrue(floatViews.isAttachedAndShown(screen))
        // the float page's default net mode (simple) places the figures over the stream
        assertEquals(View.VISIBLE, netState.visibility)

        floatViews.expandFloatView(0)
        settle { settingAsks > 0 }
        assertEquals(1, settingAsks)
        assertTrue(floatViews.isFloatViewExpanded())

        screen.onBackPressedDispatcher.onBackPressed()
        settle { !floatViews.isFloatViewExpanded() }
        assertFalse(floatViews.isFloatViewExpanded())
        assertFalse(screen.isFinishing)

        screen.exitGame()
        settle { screen.isFinishing }
        app.end(screen)
        settle { ClientCore.current() == null }
        assertNull(ClientCore.current())
    }

    private fun FloatViewManager.isAttachedAndShown(activity: MainActivity): Boolean {
        val decor = activity.window.decorView as android.view.ViewGroup
        return (0 until decor.childCount).map { decor.getChildAt(it) }
            .any { it is FloatViewManager.FloatView && it.visibility == View.VISIBLE }
    }
}
