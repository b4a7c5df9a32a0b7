package abtest

import android.app.Application
import org.robolectric.RuntimeEnvironment
import com.landaren.sora.sdk.abtest.bean.AbTestApi
import com.landaren.sora.sdk.abtest.bean.AbTestBean
import com.landaren.sora.sdk.abtest.bean.RegisterExpBean
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stub.StubServer

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AbTestManagerTest {

    /** Job 43: init registers the experiments, fetches them signed from the server and answers them. */
    @Test
    fun fetchesExperimentsAndAnswersThemByNameAndMatcher() {
        StubServer.start()
        stub.api.AbTestApi.publish("11", 100, "3", mapOf("layout" to "grid"))
        val app = RuntimeEnvironment.getApplication()
        val done = CountDownLatch(1)
        var results: List<AbTestBean?> = emptyList()
        var queued: AbTestBean? = null
        // asked before init: answered from the registered experiments once init runs
        AbTestManager.getExperimentDataAsync(AbTestNameMatcher("home_layout", false)) { queued = it }
        AbTestManager.init(
            app, "device-1", AbTestApi(StubServer.baseUrl() + "/", false),
            listOf(RegisterExpBean("home_layout", 11, 11), RegisterExpBean("unpublished", 12, 12)),
            hashMapOf("client_type" to "2", " " to "x"), null, 0, "1", "stub-abtest-key"
        ) { results = it; done.countDown() }
        assertTrue(done.await(10, TimeUnit.SECONDS))
        assertNull(queued)

        assertEquals(2, results.size)
        val exp = AbTestManager.getExperimentByName("home_layout")!!
        assertEquals("grid", exp.configMap["layout"])
        assertTrue(exp.code.isInExperiment)
        assertEquals(exp, AbTestManager.getExperimentById(11))
        // 1004 for an experiment the server doesn't know: registered, but not in it
        assertNull(AbTestManager.getExperimentByName("unpublished"))
        var byId: AbTestBean? = null
        AbTestManager.getLatestExperimentDataAsync(AbTestIdMatcher(11)) { byId = it }
        assertEquals(exp, byId)
        // results are cached for the next start
        val cached = app.getSharedPreferences("MIHOYO_AB_TEST_SP", 0).getString("11", null)
        assertTrue(cached!!.contains("grid"))
    }
}
