package app.input

import android.view.View
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.landaren.gamecloud.playcenter.dispatch.LauncherError
import com.landaren.zennorio.R
import com.landaren.zennorio.UserRun
import com.landaren.zennorio.commonlib.manager.AlertSerial
import com.landaren.zennorio.commonlib.view.dialog.ImageTipsDialog
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stub.StubServer
import stub.api.CloudGameApi
import stub.api.ComboApi
import stub.api.LogApi
import stub.api.WalletStubApi

/**
 * The app's log reports (app.input.KibanaManager, ciphered by the app's cipher library
 * over the native stand-in in stubs/native, read back by the log server with that library's key)
 * and the combo SDK's telemetry (h5log), as the app sends them while it is used.
 */
@RunWith(RobolectricTestRunner::class)
class KibanaManagerTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            StubServer.start()
        }
    }

    private val user = UserRun()

    @After
    fun endGame() = user.end()

    /** The app's records: every one the log server has read. */
    private fun records(): List<JsonObject> = LogApi.batches().filter { it.startsWith("plat_zennorio:") }
        .flatMap { JsonParser.parseString(it.substringAfter(':')).asJsonObject.getAsJsonArray("data").map { r -> r.asJsonObject } }

    /**
     * A launch that fails (no play time; the player closes the tip) is alerted with its code; the
     * app's HTTP calls are reported by its interceptor; the SDK's telemetry reaches h5log.
     */
    @Test
    fun aFailedLaunchIsAlertedAndCallsAndTelemetryAreReported() {
        WalletStubApi.reset(0, 0, 0)
        CloudGameApi.reset(1)
        val home = user.signIn("player-log")
        home.findViewById<View>(R.id.btnStart).performClick()
        user.waitForDialog<ImageTipsDialog>().onBackPressed()
        user.waitFor(40) {
            records().firstOrNull {
                it.get("alert_serial")?.asInt == AlertSerial.LAUNCH_GAME_ERROR.serial && it.get("extra")?.asInt == LauncherError.TIME_NOT_ENOUGH.value
            }
        }
        user.waitFor(40) { records().firstOrNull { "request_line" in (it.get("http_info")?.asString ?: "") } }
        assertTrue(ComboApi.records().any { it.startsWith("h5log:") })
    }
}
