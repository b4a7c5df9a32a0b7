package com.landaren.combo.language

import com.landaren.combo.font.ComboFontManager
import com.landaren.gamecloud.torvinor.TorviNorManager
import com.landaren.zennorio.UserRun
import java.io.File
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stub.StubServer
import stub.api.ComboApi
import stub.api.FontApi

/**
 * From the app's start: the language the game sets brings its text pack, region texts and
 * font from the server; the SDK answers the pack's texts, the region's, and its views get the font
 * once its md5 checks. The pack's saved version stops a second fetch.
 */
@RunWith(RobolectricTestRunner::class)
class MultiLangManagerTest {

    companion object {
        /** Before the application is created: its start already asks the servers. */
        @BeforeClass
        @JvmStatic
        fun startServer() {
            StubServer.start()
        }
    }

    private val user = UserRun()

    @After
    fun end() = user.end()

    @Test
    fun theGamesLanguageBringsItsTextsRegionTextsAndFont() {
        ComboApi.publishPack("en", """{"network_no_connection":"No network"}""")
        ComboApi.publishRegionPack("en-us", """{"region_tip":"Not offered in your region"}""")
        val font = "a font file".toByteArray()
        FontApi.publish("en.ttf", font)
        user.launch()

        user.engine("info_set_language", "en", -1)
        user.waitFor { MultiLangManager.getString(MultiLangManager.HTTP_NO_CONNECTED).takeIf { it == "No network" } }
        val region = user.waitFor {
            TorviNorManager.instance.invokeReturn("info_get_region_multiple_language", "region_tip")?.takeIf { it.isNotEmpty() }
        }
        assertEquals("Not offered in your region", region)
        val app = RuntimeEnvironment.getApplication()
        val path = user.waitFor { ComboFontManager.getFontEntirePathOnlyReady(app, "en")?.takeIf { !it.startsWith("sdk/") } }
        assertArrayEquals(font, File(path).readBytes())

        // Set again, the saved pack of a known version is not fetched again.
        val downloads = ComboApi.packDownloads("en")
        user.engine("info_set_language", "en", -1)
        runCatching { user.waitFor(1) { ComboApi.packDownloads("en").takeIf { it > downloads } } }
        assertEquals(downloads, ComboApi.packDownloads("en"))
    }
}
