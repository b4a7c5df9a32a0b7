package app.track

import android.Manifest
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import app.tracking.TrackPointDbManager
import app.util.JsonConverter
import com.google.gson.Gson
import com.landaren.sora.tracker.entities.TrackPointInfo
import com.landaren.sora.tracker.greendao.DbTrackPointInfo
import com.landaren.zennorio.AppProcess
import com.landaren.zennorio.main.MiHoYoCloudMainActivity
import com.landaren.zennorio.ui.SplashActivity
import com.torvinor.support.localhttp.FontServerModule
import com.torvinor.support.localhttp.LocalHttpManager
import java.lang.reflect.Type
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stub.StubServer
import stub.api.TrackerApi
import tracker.DeviceInfoProvider

/** The app started from the launcher reports to the tracker; sent to the background, it reports its close. */
@RunWith(AppProcess::class)
class TrackUploadTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            StubServer.start()
        }
    }

    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun endGame() {
        FontServerModule.onGameExit()
        LocalHttpManager.getInstance().server?.stop()
    }

    @Test
    fun aHomePressAfterTheStartReportsTheCloseToTheTracker() {
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "5f3a9c2e71b4d8a0")
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val splash = Robolectric.buildActivity(SplashActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup()
        var main: Intent? = null
        val end = System.currentTimeMillis() + 10_000
        while (main == null && System.currentTimeMillis() < end) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            main = shadowOf(app).nextStartedActivity?.takeIf { it.component?.className == MiHoYoCloudMainActivity::class.java.name }
        }
        val home = Robolectric.buildActivity(MiHoYoCloudMainActivity::class.java, main).setup()
        // The splash finished itself when it opened the main activity.
        splash.pause().stop().destroy()

        // The home button: the last visible activity stops.
        home.pause().stop()
        val closed = { TrackerApi.points().any { it.toString().contains("playerAppClose") } }
        while (!closed() && System.currentTimeMillis() < end + 10_000) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
        assertTrue(TrackerApi.points().toString(), closed())
        // Back in the app.
        home.start().resume()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun aStoredPointIsWrittenAndReadByTheTrackersConverter() {
        val written = mutableListOf<String>()
        val read = mutableListOf<String>()
        DeviceInfoProvider.jsonConverter = object : JsonConverter {
            override fun toJson(src: Any): String = Gson().toJson(src).also { written += it }
            override fun <T> fromJson(json: String, clazz: Class<T>): T = Gson().fromJson(json, clazz).also { read += json }
            override fun <T> fromJson(json: String, typeOfT: Type): T = Gson().fromJson<T>(json, typeOfT).also { read += json }
        }
        try {
            TrackPointDbManager().apply { open(app, "converter_points") }
                .insert(DbTrackPointInfo().apply { trackPointInfo = TrackPointInfo(eventName = "converterCheck") })
            val stored = TrackPointDbManager().apply { open(app, "converter_points") }.query(1)
            assertEquals("converterCheck", stored.single().trackPointInfo?.eventName)
            assertTrue(written.toString(), written.any { it.contains("converterCheck") })
            assertTrue(read.toString(), read.any { it.contains("converterCheck") })
        } finally {
            DeviceInfoProvider.jsonConverter = null
        }
    }
}
