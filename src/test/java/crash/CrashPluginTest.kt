package crash

import com.dalvivex.sdk.platform.SdkActivity
import com.landaren.zennorio.UserRun
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stub.StubServer
import stub.api.ApmApi

/** Job 41: a crash of the running app, captured and uploaded by the crash SDK that its start sets up. */
@RunWith(RobolectricTestRunner::class)
class CrashPluginTest {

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

    /** A Java crash, as the system hands it to the app's handler, is written to a tombstone and uploaded with the app's keys. */
    @Test
    fun aJavaCrashIsUploadedAsACrashReportWithTheAppsKeys() {
        user.launch()
        user.waitForActivity<SdkActivity>()
        Thread.getDefaultUncaughtExceptionHandler()!!.uncaughtException(Thread.currentThread(), IllegalStateException("boom"))
        val report = user.waitFor(30) {
            ApmApi.reports().map { it.getAsJsonObject("uploadContent") }.firstOrNull {
                it?.getAsJsonObject("APMInfo")?.get("PluginName")?.asString == CrashPlugin.pluginName &&
                    it.getAsJsonObject("PluginData")?.get("CrashType")?.asString == "java"
            }
        }
        assertEquals("6.0.0.4", report.getAsJsonObject("CustomData").get("cloudSdkBuildVersion").asString)
    }
}
