package com.landaren.platform.sdk.branomex

import com.landaren.gamecloud.torvinor.TorviNorManager
import com.landaren.zennorio.UserRun
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stub.StubServer
import stub.api.DeviceFpApi

/**
 * From the app's start: the SDK's start makes the device id and asks the
 * fingerprint server for this device's fingerprint; the game reads both.
 */
@RunWith(RobolectricTestRunner::class)
class DeviceFingerprintTest {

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
    fun theStartGetsTheServersFingerprintForTheDeviceAndTheGameReadsBoth() {
        user.launch()
        val request = user.waitFor { DeviceFpApi.requests().firstOrNull() }
        assertEquals("5f3a9c2e71b4d8a0", TorviNorManager.instance.invokeReturn("info_get_device_id", ""))
        assertEquals("5f3a9c2e71b4d8a0", request.get("device_id").asString)
        assertTrue(request.get("ext_fields").asString.contains("\"packageName\":\"com.landaren.zennorio\""))

        val fingerprint = user.waitFor {
            TorviNorManager.instance.invokeReturn("info_get_device_fingerprint", "")?.takeIf { it.length == 13 }
        }
        assertEquals(fingerprint, FingerprintStore.loadFingerprint(RuntimeEnvironment.getApplication()))
    }
}
