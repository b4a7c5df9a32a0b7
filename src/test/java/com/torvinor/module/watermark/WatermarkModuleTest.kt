package com.torvinor.module.watermark

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.ViewGroup
import com.landaren.zennorio.UserRun
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import stub.StubServer
import stub.api.CloudGameApi
import stub.api.WalletStubApi
import stub.api.WatermarkApi
import weltelor.view.WatermarkView

/**
 * From the app's start: on the play screen the game switches the watermark on and enters
 * with its role; the SDK covers the play screen with the role's mark and hands the engine a mark
 * of the size it asks, until the server closes it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class WatermarkModuleTest {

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

    private fun ask(width: Int, height: Int): Any {
        var result: Any? = null
        WatermarkBridgeForUnity.requestWatermarkWithSpecialRation(width, height, 30, object : WatermarkBridgeCallBack {
            override fun onSuccess(wrapper: WatermarkByteArrayBridgeWrapper) {
                result = wrapper.bytes
            }

            override fun onFailed(code: Int, msg: String) {
                result = "$code|$msg"
            }
        })
        return user.waitFor { result }
    }

    @Test
    fun playScreenIsCoveredAndTheEngineGetsItsMarkUntilTheServerClosesIt() {
        WalletStubApi.reset(0, 3600, 0)
        CloudGameApi.reset(1)
        val play = user.play(user.signIn("player-mark"))
        user.engine("watermark_set_enable", "true", -1)
        user.engine("login_enter_game", """{"role_id":"1001","server_id":"os_global"}""", 1)
        assertEquals(0, user.replyTo(1).getInt("ret"))
        // The play screen is covered with the mark the server made for the role.
        val decor = play.window.decorView as ViewGroup
        val cover = user.waitFor { (0 until decor.childCount).map { decor.getChildAt(it) }.firstOrNull { it is WatermarkView } }
        val windowMark = user.waitFor { WatermarkApi.requests().firstOrNull() }
        assertEquals("u:1001,r:os_global", windowMark.get("content").asString)
        assertEquals("clgm_global", windowMark.get("app_id").asString)
        // Drawn, the cover shows the server's image: faint, but nowhere clear.
        val drawn = Bitmap.createBitmap(cover.width, cover.height, Bitmap.Config.ARGB_8888)
        user.waitFor { drawn.eraseColor(0); cover.draw(Canvas(drawn)); Color.alpha(drawn.getPixel(cover.width / 2, cover.height / 2)).takeIf { it > 0 } }

        val bytes = ask(640, 360)
        assertTrue(bytes.toString(), bytes is ByteArray && bytes.isNotEmpty())
        assertTrue(WatermarkApi.requests().any { it.get("width").asInt == 640 && it.get("height").asInt == 360 })

        // The server switches the mark off: the engine hears -2, with the raw code kept.
        WatermarkApi.close("clgm_global")
        assertEquals("-2|gen url server response rune mark close code=-4002 message=mark closed|raw code:-10006", ask(320, 180))
    }
}
