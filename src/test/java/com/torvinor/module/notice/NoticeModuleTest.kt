package com.torvinor.module.notice

import android.view.View
import app.input.UserSession
import com.landaren.zennorio.R
import com.landaren.zennorio.UserRun
import com.torvinor.support.basewebview.js.JsBridge
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stub.StubServer

/**
 * Job 7, from the app's start: the home page's notice button opens the board on the page the
 * combo config names, for the signed-in user; the page's close button closes it.
 */
@RunWith(RobolectricTestRunner::class)
class NoticeModuleTest {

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
    fun theNoticeButtonOpensTheBoardOnTheConfiguredPageAndThePageClosesIt() {
        val home = user.signIn("player-notice")
        home.findViewById<View>(R.id.ivNotice).performClick()

        val dialog = user.waitForDialog<NoticeDialog>()
        val web = dialog.webView.webView
        val loaded = user.waitFor { shadowOf(web).lastLoadedUrl }
        assertTrue(loaded, loaded.startsWith(StubServer.baseUrl() + "/combo/notice/index.html?"))
        assertTrue(loaded, loaded.contains("uid=" + UserSession.getUserId()))
        assertTrue(loaded, loaded.contains("game_biz=clgm_global"))

        // The page's close button posts "close" to the SDK's bridge.
        (shadowOf(web).getJavascriptInterface("MiHoYoSDKInvoke") as JsBridge).postMessage("""{"type":"close"}""")
        user.waitFor { (!dialog.isShowing).takeIf { it } }
        assertFalse(dialog.isShowing)
    }
}
