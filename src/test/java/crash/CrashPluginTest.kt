package crash

import android.app.Application
import android.os.Looper
import app.network.request.RequestManager
import com.google.gson.JsonObject
import com.landaren.astrolabe.core.Astrolabe
import com.landaren.astrolabe.core.common.Params
import com.landaren.astrolabe.core.event.ReportEventDispatch
import com.landaren.astrolabe.crash_plugin.CrashType
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stub.StubServer
import stub.api.ApmApi

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CrashPluginTest {

    /** Job 41: a Java crash is written to a tombstone with the app's keys and uploaded as a crash report. */
    @Test
    fun javaCrashIsUploadedWithItsCustomKeys() {
        StubServer.start()
        val stub = HttpUrl.get(StubServer.baseUrl())
        RequestManager.instance.client = OkHttpClient.Builder().addInterceptor { chain ->
            val url = chain.request().url().newBuilder().scheme("http").host(stub.host()).port(stub.port()).build()
            chain.proceed(chain.request().newBuilder().url(url).build())
        }.build()
        val app = RuntimeEnvironment.getApplication()
        // The APM params are read once per process: the same ones as the SDK's own test.
        Params.init(app, Astrolabe.ConfigParams("app_test", "secret", "7.2.0", Astrolabe.CompileType.DEBUG, Astrolabe.AREA.OS))
        var crashType: CrashType? = null
        val options = CrashOptions.CrashOptionsBuilder().apply {
            callback = object : CrashCallback {
                override fun onCrash(crashType2: CrashType, logPath: String, emergency: String) {
                    crashType = crashType2
                }

                override fun onTombstoneParsed(crashType: CrashType, tombstone: Map<String, String>) {}
            }
        }.build()
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        try {
            val plugin = CrashPlugin(options)
            plugin.setUp(app, ReportEventDispatch(app))
            plugin.parseInitACCConfigData(Any())
            plugin.init()
            plugin.postCustomKey("page", "home/play")
            shadowOf(Looper.getMainLooper()).idle()

            Thread.getDefaultUncaughtExceptionHandler()!!
                .uncaughtException(Thread.currentThread(), IllegalStateException("boom"))
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous)
        }
        assertEquals(CrashType.JAVA, crashType)
        val report = waitForCrashReport()
        ApmApi.clear()
        assertNotNull(report)
        val content = report!!.getAsJsonObject("uploadContent")
        assertEquals("home/play", content.getAsJsonObject("CustomData").get("page").asString)
    }

    private fun waitForCrashReport(): JsonObject? {
        val deadline = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < deadline) {
            ApmApi.reports().firstOrNull {
                val content = it.getAsJsonObject("uploadContent")
                content?.getAsJsonObject("APMInfo")?.get("PluginName")?.asString == CrashPlugin.pluginName &&
                    content.getAsJsonObject("PluginData")?.get("CrashType")?.asString == "java"
            }?.let { return it }
            Thread.sleep(50)
        }
        return null
    }
}
