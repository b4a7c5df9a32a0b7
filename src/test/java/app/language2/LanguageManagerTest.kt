package app.language2

import com.landaren.zennorio.UserRun
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stub.StubServer
import stub.api.LanguageApi

/**
 * The app's texts, from the app's start: the device's language is applied from the pack
 * in the assets, with its arguments formatted; a newer pack on the server replaces it.
 */
@RunWith(RobolectricTestRunner::class)
class LanguageManagerTest {

    companion object {
        /** Before the application is created: its start already asks the servers. */
        @BeforeClass
        @JvmStatic
        fun startServer() {
            StubServer.start()
            LanguageApi.publish("en-us", """{"no_such_key":"Now here"}""")
        }
    }

    private val user = UserRun()

    @After
    fun end() = user.end()

    @Test
    fun packFromAssetsFormatsArgsAndANewerServerPackReplacesIt() {
        user.launch()
        assertEquals("OK", LanguageManager.getText("ok"))
        assertEquals("Reconnecting (2/3)...", LanguageManager.translate("play_center_auto_reconnect", 2, 3))
        user.waitFor { LanguageManager.getText("no_such_key", "fallback").takeIf { it == "Now here" } }
        assertEquals("fallback", LanguageManager.getText("still_no_such_key", "fallback"))
    }
}
