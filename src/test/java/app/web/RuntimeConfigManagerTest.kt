package app.web

import android.app.Application
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RuntimeConfigManagerTest {

    private fun read(context: Application): String {
        var json = ""
        RuntimeConfigManager.readCachedConfig(context) { json = it }
        RuntimeConfigManager.parseLocalConfig(json)
        return json
    }

    @Test
    fun bundledConfigPointsAtThisMachineUntilADownloadedOneIsCached() {
        val context = RuntimeEnvironment.getApplication()
        read(context)
        assertEquals(2, RuntimeConfigManager.getConfig().appEnv.env)
        assertEquals("http://127.0.0.1:18600", RuntimeConfigManager.getConfig().appEnv.zennorio)

        RuntimeConfigManager.saveCachedConfig(context, RuntimeConfigManager.readExamConfigAsset(context)!!)
        read(context)
        assertEquals(6, RuntimeConfigManager.getConfig().appEnv.env)
    }
}
