package com.torvinor.module.voice

import com.landaren.zennorio.UserRun
import com.unity3d.player.UnityPlayer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stub.StubServer

/**
 * From the app's start: the game, in with its role, enters a voice room and leaves it; a
 * second leave finds no room and is answered once.
 */
@RunWith(RobolectricTestRunner::class)
class VoxModuleTest {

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
    fun theGameEntersAVoiceRoomAndLeavesIt() {
        user.launch()
        user.engine("login_enter_game", """{"role_id":"1001","server_id":"os_global"}""", 1)
        assertEquals(0, user.replyTo(1).getInt("ret"))

        user.engine("vox_enter_room", """{"room_id":"r1","auth_key":"k1"}""", 2)
        assertEquals(0, user.replyTo(2).getInt("ret"))
        user.engine("vox_get_mic_status", "", 3)
        assertEquals(0, user.replyTo(3).getInt("ret"))

        user.engine("vox_exit_room", "", 4)
        assertEquals(0, user.replyTo(4).getInt("ret"))
        user.engine("vox_exit_room", "", 5)
        assertEquals(-1, user.replyTo(5).getInt("ret"))
        fun replies() = UnityPlayer.sentMessages().count { runCatching { JSONObject(it[2]).optInt("index") == 5 }.getOrDefault(false) }
        // Nothing more comes for that call.
        runCatching { user.waitFor(1) { replies().takeIf { it > 1 } } }
        assertEquals(1, replies())
    }
}
