package com.landaren.gamecloud.torvinor

import com.landaren.astrolabe.crypto.CryptoUtils
import com.landaren.prinevia.ClientCore
import com.landaren.zennorio.UserRun
import java.util.Collections
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stub.StubServer
import stub.api.CloudGameApi
import stub.api.WalletStubApi

/** The game's calls to the SDK, relayed from the play screen over the game-data channel. */
@RunWith(RobolectricTestRunner::class)
class TorviNorManagerTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            StubServer.start()
        }
    }

    private val user = UserRun()

    /** What the game received from the app, decrypted. */
    private val received = Collections.synchronizedList(ArrayList<String>())

    @After
    fun endGame() {
        ClientCore.game = null
        user.end()
    }

    /** The game's call is answered over the same channel, with the call's index; the data it saves is read back. */
    @Test
    fun theGamesSdkCallIsAnsweredOverTheGameDataChannel() {
        WalletStubApi.reset(0, 3600, 0)
        CloudGameApi.reset(1)
        ClientCore.game = object : ClientCore.GameEndpoint {
            override fun onAppData(core: ClientCore, name: String, data: ByteArray) {
                received += CryptoUtils.decrypt(String(data))
            }
        }
        user.play(user.signIn("player-relay"))
        val core = user.waitFor { ClientCore.current()?.takeIf { it.isPlaying } }

        val call = JSONObject().put("f", "invoke").put("i", 11)
            .put("p", JSONObject().put("f", "login_get_product_list").put("p", "{}").toString())
        core.deliverGameData("SDK", CryptoUtils.encrypt(call.toString()).toByteArray())
        val reply = user.waitFor {
            received.toList().map { JSONObject(it) }
                .firstOrNull { it.getString("f") == "on_get_invoke_response" && JSONObject(it.getString("p")).getInt("index") == 11 }
        }
        val answer = JSONObject(JSONObject(reply.getString("p")).getString("data"))
        assertTrue(answer.has("ret"))

        // Saving one key keeps what the game saved under another key that starts with the same name.
        fun send(f: String, p: String, i: Int) =
            core.deliverGameData("data", CryptoUtils.encrypt(JSONObject().put("f", f).put("p", p).put("i", i).toString()).toByteArray())
        send("cloud_set_data", JSONObject().put("slot2", "second").toString(), 21)
        send("cloud_set_data", JSONObject().put("slot", "first").toString(), 22)
        send("cloud_get_data", "slot2", 23)
        val saved = user.waitFor {
            received.toList().map { JSONObject(it) }
                .firstOrNull { it.getString("f") == "on_get_invoke_response" && JSONObject(it.getString("p")).getInt("index") == 23 }
        }
        assertEquals("second", JSONObject(saved.getString("p")).getString("data"))
    }
}
