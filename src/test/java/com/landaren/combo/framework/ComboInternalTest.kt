package com.landaren.combo.framework

import com.landaren.gamecloud.torvinor.TorviNorManager
import com.landaren.zennorio.UserRun
import com.unity3d.player.UnityPlayer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stub.StubServer

/**
 * From the app's start: the game's calls go through the module registry to each module and
 * the replies come back with the call's index; a function a module lacks is answered -10, a module
 * the registry lacks gets no reply and its return call names it.
 */
@RunWith(RobolectricTestRunner::class)
class ComboInternalTest {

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
    fun callsReachTheirModulesAndUnknownOnesAreAnswered() {
        user.launch()
        user.engine("login_enter_game", """{"role_id":"1001","server_id":"os_global"}""", 1)
        assertEquals(0, user.replyTo(1).getInt("ret"))

        user.engine("ui_no_such_function", "{}", 2)
        val unknown = user.replyTo(2)
        assertEquals(-10, unknown.getInt("ret"))
        assertTrue(unknown.getString("msg").contains("no_such_function"))

        user.engine("nomodule_fn", "{}", 3)
        fun replied() = UnityPlayer.sentMessages().any { runCatching { JSONObject(it[2]).optInt("index", -1) == 3 }.getOrDefault(false) }
        runCatching { user.waitFor(1) { replied().takeIf { it } } }
        assertTrue(!replied())
        val result = TorviNorManager.instance.invokeReturn("nomodule_fn", "{}")!!
        assertTrue(result, result.contains("cannot found module nomodule"))
    }
}
