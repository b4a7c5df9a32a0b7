package app.language2

import android.app.Application
import app.web.RuntimeConfigManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stub.StubServer
import stub.api.LanguageApi

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LanguageManagerTest {

    @Test
    fun packFromAssetsFormatsArgsAndANewerServerPackReplacesIt() {
        StubServer.start()
        val app = RuntimeEnvironment.getApplication()
        RuntimeConfigManager.readCachedConfig(app) { RuntimeConfigManager.parseLocalConfig(it) }

        LanguageManager.setLanguage(app, "en-us")
        assertEquals("OK", LanguageManager.getText("ok"))
        assertEquals("fallback", LanguageManager.getText("no_such_key", "fallback"))
        assertEquals("Reconnecting (2/3)...", LanguageManager.translate("play_center_auto_reconnect", 2, 3))

        LanguageApi.publish("en-us", """{"no_such_key":"Now here"}""")
        LanguageManager.setLanguage(app, "en-us")
        val deadline = System.currentTimeMillis() + 5000
        while (LanguageManager.getText("no_such_key") != "Now here" && System.currentTimeMillis() < deadline) Thread.sleep(50)
        assertEquals("Now here", LanguageManager.getText("no_such_key"))
    }
}
