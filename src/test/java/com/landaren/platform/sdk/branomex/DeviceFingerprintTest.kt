package com.landaren.platform.sdk.branomex

import com.landaren.gamecloud.torvinor.TorviNorManager
import com.landaren.zennorio.AppUser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stub.api.DeviceFpApi
import stub.StubServer

/**
 * Jobs 37 and 29, from the app's start: the SDK's start makes the device id and asks the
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

    @Test
    fun theStartGetsTheServersFingerprintForTheDeviceAndTheGameReadsBoth() {
        val asked = DeviceFpApi.requests().size
        val user = AppUser()
        val request = user.waitFor { DeviceFpApi.requests().drop(asked).firstOrNull() }
        val deviceId = TorviNorManager.instance.invokeReturn("info_get_device_id", "")!!
        assertTrue(deviceId.isNotEmpty())
        assertEquals(deviceId, request.get("device_id").asString)
        assertTrue(request.get("ext_fields").asString.contains("\"packageName\":\"com.landaren.zennorio\""))

        val fingerprint = user.waitFor {
            TorviNorManager.instance.invokeReturn("info_get_device_fingerprint", "")?.takeIf { it.length == 13 }
        }
        assertEquals(fingerprint, FingerprintStore.loadFingerprint(user.app))
    }
}
