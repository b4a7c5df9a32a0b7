package app.launcher

import android.app.Application
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import app.combo.CloudDefaultConfig
import app.context.ApplicationHolder
import app.launch.task.FetchBitrateConfigTask
import app.web.RuntimeConfigManager
import app.launch.task.FetchVibrationConfigTask
import app.launch.task.NonDomesticTask
import com.landaren.gamecloud.playcenter.bean.DispatchFinishResult
import com.landaren.gamecloud.playcenter.bean.DispatchResp
import com.landaren.gamecloud.playcenter.bean.LaunchInfo
import com.landaren.zennorio.commonlib.utils.setApplication
import com.landaren.gamecloud.playcenter.dispatch.LauncherError
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stub.StubServer

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LauncherChainTest {

    private var finished: LaunchInfo? = null
    private var failedCode: Int? = null

    private fun chain() = LauncherChain(
        RuntimeEnvironment.getApplication(),
        { info, _ -> finished = info },
        { code, _, _, _ -> failedCode = code }
    ).add(FetchVibrationConfigTask()).add(NonDomesticTask())

    private fun info(dispatch: DispatchResp?) =
        LaunchInfo("hk4e_cn", false, "t1", 1920, 1080, false, dispatch = dispatch)

    @Test
    fun aDomesticDispatchRunsEveryStepToTheEnd() {
        val finish = DispatchFinishResult("sdk", "node", "", "n1", "s1", 1, 0L, 0L, game_id = "", name_i18n = "")
        val info = info(DispatchResp(result_code = "FINISHED", finish_result = finish))
        chain().start(0, info)
        assertSame(info, finished)
        assertNull(failedCode)
    }

    @Test
    fun aLaunchWithNoDispatchStopsAtTheNonDomesticStep() {
        chain().start(0, info(null))
        assertNull(finished)
        assertEquals(LauncherError.DISPATCH_FAIL.value, failedCode)
    }

    @Test
    fun theBitrateStepLoadsTheServersGearsThenTheChainGoesOn() {
        StubServer.start()
        setApplication(RuntimeEnvironment.getApplication())
        ApplicationHolder.application = RuntimeEnvironment.getApplication()
        RuntimeConfigManager.readCachedConfig(RuntimeEnvironment.getApplication()) { RuntimeConfigManager.parseLocalConfig(it) }
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val info = info(null)
        LauncherChain(activity, { i, _ -> finished = i }, { code, _, _, _ -> failedCode = code })
            .add(FetchBitrateConfigTask()).start(0, info)
        val end = System.currentTimeMillis() + 5000
        while (finished == null && failedCode == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertSame(info, finished)
        assertEquals(2, CloudDefaultConfig.bitrateConfig?.defaultGear)
    }
}
