package com.landaren.platform.sdk.branomex

import android.app.Application
import android.os.Looper
import app.web.RuntimeConfigManager
import com.landaren.combo.devicefingerprint.BranoMexProxy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stub.StubServer
import stub.api.DeviceFpApi

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DeviceFingerprintTest {

    /** Job 37: a local fingerprint at once, then the server's one for the collected properties. */
    @Test
    fun givesALocalFingerprintThenTheServersOne() {
        StubServer.start()
        val app = RuntimeEnvironment.getApplication()
        RuntimeConfigManager.parseLocalConfig(app.assets.open("runtimeConfig.json").bufferedReader().readText())
        val sdk = BranoMexProxy.getInstance()!!
        sdk.init(app)
        val local = sdk.deviceFingerprint
        assertTrue(local.matches(Regex("\\d{10}")))
        assertEquals(local, sdk.deviceFingerprint)

        var changed: String? = null
        sdk.addListener { changed = it }
        sdk.setConfig(ConfigBuilder("clgm_global").setDeviceId("device-1").setEnv(Env.RELEASE_OS).build())
        val deadline = System.currentTimeMillis() + 10_000
        while (changed == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }

        assertNotNull(changed)
        assertEquals(13, changed!!.length)
        assertEquals(changed, sdk.deviceFingerprint)
        assertEquals(changed, FingerprintStore.loadFingerprint(app))
        val request = DeviceFpApi.requests().last()
        assertEquals("device-1", request.get("device_id").asString)
        assertEquals(local, request.get("device_fp").asString)
        assertTrue(request.get("ext_fields").asString.contains("\"packageName\":\"com.landaren.zennorio\""))
    }
}
