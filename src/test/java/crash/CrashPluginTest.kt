package crash

import com.google.gson.JsonObject
import com.landaren.zennorio.AppUser
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stub.api.ApmApi
import stub.StubServer

/**
 * Job 41, from the app's start: the APM's startup report reaches the report server; a crash in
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

    @Test
    fun theStartIsReportedAndACrashIsUploadedWithTheAppsKeys() {
        ApmApi.clear()
        val user = AppUser()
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
        val content = report.getAsJsonObject("uploadContent")
        assertTrue(content.getAsJsonObject("CustomData").has("torviNorVersion"))
        ApmApi.clear()
    }

    private fun isJavaCrash(report: JsonObject): Boolean {
        val content = report.getAsJsonObject("uploadContent") ?: return false
        return content.getAsJsonObject("APMInfo")?.get("PluginName")?.asString == CrashPlugin.pluginName &&
            content.getAsJsonObject("PluginData")?.get("CrashType")?.asString == "java"
    }
}
