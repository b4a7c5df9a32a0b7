package crash

import com.google.gson.JsonObject
import com.landaren.zennorio.UserRun
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stub.StubServer
import stub.api.ApmApi

/**
 * From the app's start: the APM's startup report reaches the report server; a crash in
 * the app is written with the app's keys and uploaded there as a crash report.
 */
@RunWith(RobolectricTestRunner::class)
class CrashPluginTest {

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
    fun theStartIsReportedAndACrashIsUploadedWithTheAppsKeys() {
        user.launch()
        user.waitFor { ApmApi.reports().firstOrNull { it.get("eventName").asString == "APMStart" } }

        val previous = Thread.getDefaultUncaughtExceptionHandler()
        try {
            val worker = Thread { throw IllegalStateException("boom") }
            worker.start()
            worker.join()
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous)
        }
        val report = user.waitFor { ApmApi.reports().firstOrNull(::isJavaCrash) }
        assertTrue(report.getAsJsonObject("uploadContent").getAsJsonObject("CustomData").has("torviNorVersion"))
    }

    private fun isJavaCrash(report: JsonObject): Boolean {
        val content = report.getAsJsonObject("uploadContent") ?: return false
        return content.getAsJsonObject("APMInfo")?.get("PluginName")?.asString == CrashPlugin.pluginName &&
            content.getAsJsonObject("PluginData")?.get("CrashType")?.asString == "java"
    }
}
