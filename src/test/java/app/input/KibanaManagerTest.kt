package app.input

import android.app.Application
import android.provider.Settings
import app.web.RuntimeConfigManager
import com.landaren.zennorio.commonlib.manager.AlertSerial
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stub.StubServer
import stub.api.LogApi

/**
 * Job 42, the app's own log report: an alert that the app reports leaves ciphered by its cipher
 * library (app.codec.CodecDelegate over the native stand-in in stubs/native) and reaches the log
 * server, which reads it back with that library's key.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class KibanaManagerTest {

    @Test
    fun alertReachesTheLogServerCipheredAndIsReadThere() {
        StubServer.start()
        val app = RuntimeEnvironment.getApplication()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "5f3a9c2e71b4d8a0")
        // As the app's start reads its runtime config (the servers' addresses).
        RuntimeConfigManager.readCachedConfig(app) { RuntimeConfigManager.parseLocalConfig(it) }
        KibanaManager.instance.init(app)
        KibanaManager.instance.reportAlert(AlertSerial.LAUNCH_GAME_ERROR, "launch failed: no node", 3)
        val sent = { LogApi.batches().any { it.startsWith("plat_zennorio:{\"data\":[") && "launch failed: no node" in it } }
        val end = System.currentTimeMillis() + 10_000
        while (!sent() && System.currentTimeMillis() < end) Thread.sleep(50)
        assertTrue(sent())
    }
}
