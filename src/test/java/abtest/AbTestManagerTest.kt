package abtest

import app.abtest.AbTestUtils
import com.landaren.zennorio.UserRun
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stub.StubServer

/**
 * A/B tests, from the app's start: the experiment the runtime config names is fetched,
 * signed, from the server; the app finds it by its name, with its config, and keeps it for the next start.
 */
@RunWith(RobolectricTestRunner::class)
class AbTestManagerTest {

    companion object {
        /** Before the application is created: its start already asks the servers. */
        @BeforeClass
        @JvmStatic
        fun startServer() {
            StubServer.start()
            stub.api.AbTestApi.publish("101", 100, "3", mapOf("config" to """{"upload_log_levels":[1,2]}"""))
        }
    }

    private val user = UserRun()

    @After
    fun end() = user.end()

    @Test
    fun theConfiguredExperimentIsFetchedAndFoundByItsName() {
        user.launch()
        val exp = user.waitFor { AbTestUtils.findAbTestBean("LogbackConfigs") }
        assertTrue(exp.code.isInExperiment)
        assertEquals("""{"upload_log_levels":[1,2]}""", exp.configMap["config"])
        assertEquals(exp, AbTestManager.getExperimentById(101))
        val cached = RuntimeEnvironment.getApplication().getSharedPreferences("MIHOYO_AB_TEST_SP", 0).getString("101", null)
        assertTrue(cached!!.contains("upload_log_levels"))
    }
}
