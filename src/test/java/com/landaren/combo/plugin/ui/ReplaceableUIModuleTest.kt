package com.landaren.combo.plugin.ui

import android.content.Intent
import android.net.Uri
import android.view.View
import com.dalvivex.sdk.platform.SchemeActivity
import com.dalvivex.sdk.platform.SdkActivity
import com.landaren.zennorio.R
import com.landaren.zennorio.UserRun
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.unity3d.player.UnityPlayer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stub.StubServer

/**
 * Replaceable UI, from the app's start: the game registers its own toast; a Discord
 * sign-in that comes back for another request fails, and the SDK's toast telling so is shown by
 * the game, with its text.
 */
@RunWith(RobolectricTestRunner::class)
class ReplaceableUIModuleTest {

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
    fun end() = user.end()

    @Test
    fun theSdksToastGoesToTheGamesRegisteredUiWithItsText() {
        user.launch()
        user.engine("ui_plugin_register", """{"event_name":"Common.Toast"}""", -1)
        val login = user.waitForActivity<SdkActivity>()
        user.waitFor { login.findViewById<View>(R.id.button_oversea_discord) }.performClick()
        val page = user.waitFor { user.outside.lastOrNull()?.data }
        val app = RuntimeEnvironment.getApplication()
        app.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(page.getQueryParameter("scheme") + "?message_id=other&token=x"))
            .setClassName(app, SchemeActivity::class.java.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))

        val shown = user.waitFor {
            UnityPlayer.sentMessages().firstOrNull { it[0] == "MiHoYoSDKUIEvent" && it[1] == "OnShowUI" }?.let { JSONObject(it[2]) }
        }
        assertEquals("Common.Toast", shown.getString("event_name"))
        val notice = (0 until shown.getJSONArray("element_data").length()).map { shown.getJSONArray("element_data").getJSONObject(it) }
            .first { it.getString("id") == "Common.Toast.Notice" }
        assertEquals(OSTools.getString("login_failed"), notice.getString("text"))
    }

    /** An action on an event the game never registered is answered with an error, so the game's call does not wait forever. */
    @Test
    fun anActionOnAnUnregisteredEventIsAnsweredWithAnError() {
        user.launch()
        user.engine("ui_plugin_do_action", """{"event_name":"Never.Registered","action_index":1}""", 4301)
        assertEquals(-10, user.replyTo(4301).getInt("retcode"))
    }
}
