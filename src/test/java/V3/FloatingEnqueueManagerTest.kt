package V3

import android.app.Application
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.language2.LanguageManager
import app.web.RuntimeConfigManager
import com.google.gson.Gson
import com.landaren.combo.config.ConfigCenter
import com.torvinor.openapi.ComboApplication
import com.landaren.gamecloud.playcenter.bean.DispatchQueueInfo
import com.landaren.gamecloud.playcenter.bean.DispatchResp
import com.landaren.gamecloud.playcenter.bean.LaunchInfo
import com.landaren.zennorio.R
import com.landaren.zennorio.commonlib.utils.setApplication
import floating.FloatingRegistry
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stub.StubServer

/** Job 10: the minimised queue floats over the page with its rank, then counts down to the game. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FloatingEnqueueManagerTest {

    @Test
    fun floatingQueueShowsTheRankAndCountsDownToTheSeat() {
        StubServer.start()
        val app = RuntimeEnvironment.getApplication()
        setApplication(app)
        RuntimeConfigManager.readCachedConfig(app) { RuntimeConfigManager.parseLocalConfig(it) }
        LanguageManager.setLanguage(app, "en-us")
        ComboApplication.sContext = app
        ConfigCenter.init(app)
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat)
        val activity = controller.setup().get()
        val info = Gson().fromJson(
            """{"ticket":"t","queue_length":9,"queue_rank":4,"node_name":"n","node_id":"n","query_interval":"1",
               "branch_queue_len":9,"vip_buy":false,"vip_queue":false,"retest":false,
               "queued_progress_display":"QUEUED_PROGRESS_DISPLAY_POSITION_LENGTH"}""",
            DispatchQueueInfo::class.java
        )
        var result: Pair<Boolean, Int>? = null
        FloatingEnqueueManager.startEnqueue(activity, LaunchInfo("hk4e_global", false, "t1", 1280, 720, false), info) { ok, code, _ ->
            result = ok to code
        }
        FloatingEnqueueManager.showFloating(activity, info) { }

        assertTrue(FloatingEnqueueManager.canShowFloating())
        assertTrue(activity.findViewById<TextView>(R.id.tvFloatingEnqueueContent).text.contains("4"))

        FloatingEnqueueManager.waitTime = 2
        FloatingEnqueueManager.onDispatchSuccess(activity, DispatchResp(result_code = "FINISHED"))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))

        assertEquals(true to 2, result)
        assertFalse(FloatingRegistry.isEnabled())
    }
}
