package com.torvinor.module.voice

import com.landaren.zennorio.AppUser
import com.unity3d.player.UnityPlayer
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stub.StubServer

/**
 * Job 35, from the app's start: the game, in with its role, enters a voice room and leaves it; a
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

    @Test
    fun theGameEntersAVoiceRoomAndLeavesIt() {
        val user = AppUser()
        user.engine("login_enter_game", """{"role_id":"1001","server_id":"os_global"}""", 2)
        assertEquals(0, user.replyTo(2).getInt("ret"))

        user.engine("vox_enter_room", """{"room_id":"r1","auth_key":"k1"}""", 3)
        assertEquals(0, user.replyTo(3).getInt("ret"))
        user.engine("vox_get_mic_status", "", 4)
        assertEquals(0, user.replyTo(4).getInt("ret"))

        user.engine("vox_exit_room", "", 5)
        assertEquals(0, user.replyTo(5).getInt("ret"))
        user.engine("vox_exit_room", "", 6)
        assertEquals(-1, user.replyTo(6).getInt("ret"))
        user.step()
        assertEquals(1, UnityPlayer.sentMessages().count { it[2].contains("\"index\":6") })
    }
}
