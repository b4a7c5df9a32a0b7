package com.torvinor.support.localhttp

import com.landaren.zennorio.UserRun
import java.net.HttpURLConnection
import java.net.URL
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stub.StubServer

/** From the app's start: once the SDK's game init is done, the local server serves the SDK's assets to web views. */
@RunWith(RobolectricTestRunner::class)
class FontServerModuleTest {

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
    fun servesTheSdksAssetsOnceTheGameIsInitialised() {
        user.launch()
        user.waitFor { LocalHttpManager.getInstance().server?.takeIf { it.isAlive } }

        val c = URL("http://127.0.0.1:" + WiMoTransferServer.PORT + "/package_config.json").openConnection() as HttpURLConnection
        assertEquals(200, c.responseCode)
        assertEquals("*", c.getHeaderField("Access-Control-Allow-Origin"))
        val served = c.inputStream.use { String(it.readBytes()) }
        val asset = RuntimeEnvironment.getApplication().assets.open("sdk/package_config.json").use { String(it.readBytes()) }
        assertEquals(asset, served)
    }
}
