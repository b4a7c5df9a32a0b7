package com.landaren.gamecloud.playcenter.main

import com.torvinor.openapi.ComboApplication
import android.content.Intent
import app.context.ApplicationHolder
import app.util.AppContext
import app.playcenter.SdkHolder
import app.web.RuntimeConfigManager
import com.landaren.zennorio.commonlib.utils.setApplication
import router.Router
import android.os.Looper
import android.provider.Settings
import android.view.View
import com.google.gson.JsonObject
import com.landaren.gamecloud.playcenter.view.FloatViewManager
import com.landaren.prinevia.ClientCore
import com.torvinor.framework.base.SDKConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stub.StubServer
import java.time.Duration

/** Job 11: the play screen as the launcher opens it, with the dispatch result in its extras. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ComboApplication::class)
class PlayScreenTest {

    private fun settle(until: () -> Boolean) {
        val end = System.currentTimeMillis() + 8000
        while (!until() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        }
    }

    @Test
    fun aDispatchedSessionShowsTheFloatBallWhosePageAsksForSettingsUntilBackAndExitEndIt() {
        var settingAsks = 0
        StubServer.start().route("GET", "/gamer/api/getSettingInfo") { settingAsks++; StubServer.ok(JsonObject()) }
        val app = RuntimeEnvironment.getApplication()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "5f3a9c2e71b4d8a0")
        // What the app's start fills before any screen opens (its combo SDK start aside).
        ApplicationHolder.application = app
        AppContext.init(app)
        setApplication(app)
        Router.attach(app)
        RuntimeConfigManager.readCachedConfig(app) { RuntimeConfigManager.parseLocalConfig(it) }
        // The launch chain's patch step loads the streaming core before it opens the play screen.
        SdkHolder.getService()!!.sdkInit(app)
        val intent = Intent(app, MainActivity::class.java)
            .putExtra("mihoyo_app_wl_dispatch", """{"node":"n1"}""")
            .putExtra("mihoyo_app_wl_dispatch_trans_no", "t1")
        val screen = Robolectric.buildActivity(MainActivity::class.java, intent).create()
        // What the combo compact's updateActivity does in the combo base's onCreate (OSCombo, not
        // in the build yet): the combo SDK's config answer reads this activity.
        SDKConfig.instance.activity = screen.get()
        screen.start().postCreate(null).resume().visible()
        val floatViews = FloatViewManager.getInstance()

        val netState = screen.get().findViewById<View>(R.id.net_state_view)
        settle { floatViews.isAttachedAndShown(screen.get()) && netState.visibility == View.VISIBLE }
        assertTrue(ClientCore.current()!!.isPlaying)
        assertTrue(floatViews.isAttachedAndShown(screen.get()))
        // the float page's default net mode (simple) places the figures over the stream
        assertEquals(View.VISIBLE, netState.visibility)

        floatViews.expandFloatView(0)
        settle { settingAsks > 0 }
        assertEquals(1, settingAsks)
        assertTrue(floatViews.isFloatViewExpanded())

        screen.get().onBackPressedDispatcher.onBackPressed()
        settle { !floatViews.isFloatViewExpanded() }
        assertFalse(floatViews.isFloatViewExpanded())
        assertFalse(screen.get().isFinishing)

        screen.get().exitGame()
        settle { screen.get().isFinishing }
        screen.pause().stop().destroy()
        settle { ClientCore.current() == null }
        assertNull(ClientCore.current())
    }

    private fun FloatViewManager.isAttachedAndShown(activity: MainActivity): Boolean {
        val decor = activity.window.decorView as android.view.ViewGroup
        return (0 until decor.childCount).map { decor.getChildAt(it) }
            .any { it is FloatViewManager.FloatView && it.visibility == View.VISIBLE }
    }
}
