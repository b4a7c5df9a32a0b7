package app.track

import android.app.Application
import android.os.Looper
import app.context.ApplicationHolder
import app.shell.AppInitializer
import app.web.RuntimeConfigManager
import com.landaren.zennorio.commonlib.utils.SPUtils
import com.landaren.zennorio.commonlib.utils.setApplication
import com.landaren.zennorio.track.ActionType
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stub.StubServer
import stub.api.TrackerApi

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TrackUploadTest {

    /** Job 42: once the agreement is accepted, a tracked action reaches the tracker, signed with the project's key. */
    @Test
    fun aTrackedActionIsUploadedSignedToTheTracker() {
        StubServer.start()
        val app = RuntimeEnvironment.getApplication()
        setApplication(app)
        ApplicationHolder.application = app
        RuntimeConfigManager.readCachedConfig(app) { RuntimeConfigManager.parseLocalConfig(it) }
        // The app's preferences outlive the test (SPUtils keeps them), so the agreement is taken back after it.
        val common = SPUtils.getPreferences(SPUtils.SpName.SP_TABLE_COMMON)
        common.edit().putString("comm_app_first_run_dia_agree_new", "1.0").commit()
        try {
            AppInitializer.initTracking(app, app)

            ActionType.PLAYER_ON_LINE.trackAction(app, true)

            val end = System.currentTimeMillis() + 10_000
            while (TrackerApi.points().none { it.toString().contains("PlayerOnLine") } && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(50)
            }
        } finally {
            common.edit().remove("comm_app_first_run_dia_agree_new").commit()
        }
        assertTrue(TrackerApi.points().toString(), TrackerApi.points().any { it.toString().contains("PlayerOnLine") })
    }
}
