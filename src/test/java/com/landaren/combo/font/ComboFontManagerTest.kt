package com.landaren.combo.font

import android.app.Application
import android.os.Looper
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.language.MultiLangManager
import com.torvinor.openapi.ComboApplication
import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stub.StubServer
import stub.api.FontApi

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ComboFontManagerTest {

    /** Job 38: the engine's language brings that language's font from the server; once its md5 checks, the SDK's views get the file. */
    @Test
    fun theLanguagesFontIsDownloadedCheckedAndUsed() {
        StubServer.start()
        val app = RuntimeEnvironment.getApplication()
        ComboApplication.sContext = app
        ConfigCenter.init(app)
        SDKInfo.initSDKInfo(app)
        MultiLangManager.init(app)
        val font = "a font file".toByteArray()
        FontApi.publish("en.ttf", font)

        ComboInternal.invoke("info_set_language", "en", -1)

        val end = System.currentTimeMillis() + 10_000
        var path = ComboFontManager.getFontEntirePathOnlyReady(app, "en")!!
        while (path.startsWith("sdk/") && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
            path = ComboFontManager.getFontEntirePathOnlyReady(app, "en")!!
        }
        assertArrayEquals(font, File(path).readBytes())
    }
}
