package com.landaren.astrolabe.core

import android.app.Application
import com.landaren.astrolabe.core.event.ApmServiceInfo
import com.landaren.astrolabe.core.event.BaseEvent
import com.landaren.astrolabe.core.info.ACCBaseConfig
import com.landaren.astrolabe.core.plugin.BasePlugin
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stub.StubServer
import stub.api.ApmApi

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AstrolabeTest {

    class ReportingPlugin : BasePlugin<ACCBaseConfig>() {
        override fun getVERSION() = "1.0"
        override fun getNAME() = "ReportingPlugin"
        override fun getID() = 7
        override fun parseInitACCConfigData(initData: Any) = ACCBaseConfig().also { accConfig = it }
        override fun init() {}
        override fun start() {}
        override fun stop() {}
        override fun destroy() {}
    }

    /** Job 41: init starts the plugins and uploads the startup report; a plugin's report follows. */
    @Test
    fun initUploadsTheStartupReportAndAPluginReport() {
        StubServer.start()
        val plugin = ReportingPlugin()
        val params = Astrolabe.ConfigParams("app_test", "secret", "7.2.0", Astrolabe.CompileType.DEBUG, Astrolabe.AREA.OS)
        Astrolabe.init(RuntimeEnvironment.getApplication(), Astrolabe.Builder(params).apply { addPlugin(plugin) })
        Astrolabe.userId = "u-1"

        plugin.onReportSpecial(object : BaseEvent(plugin, ApmServiceInfo()) {
            override fun buildPluginData(): MutableMap<String, Any> = mutableMapOf("CrashType" to "java")
        })

        val reports = waitForReports(2)
        val startup = reports.first { it.get("eventName").asString == "APMStart" }
        val content = startup.getAsJsonObject("uploadContent")
        assertEquals("app_test", content.getAsJsonObject("AppInfo").get("AppId").asString)
        assertTrue(content.getAsJsonObject("APMInfo").getAsJsonObject("PluginsInfo").has("7"))
        val apm = reports.first { it.get("eventName").asString == "APMReport" }.getAsJsonObject("uploadContent")
        assertEquals("java", apm.getAsJsonObject("PluginData").get("CrashType").asString)
        assertEquals("ReportingPlugin", apm.getAsJsonObject("APMInfo").get("PluginName").asString)
        assertEquals("u-1", apm.getAsJsonObject("AppInfo").get("UserId").asString)
    }

    private fun waitForReports(count: Int): List<com.google.gson.JsonObject> {
        val deadline = System.currentTimeMillis() + 10_000
        while (ApmApi.reports().size < count && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
        }
        return ApmApi.reports()
    }
}
