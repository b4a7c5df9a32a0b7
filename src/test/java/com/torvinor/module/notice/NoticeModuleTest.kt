package com.torvinor.module.notice

import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import app.input.UserSession
import com.landaren.gamecloud.torvinor.TorviNorManager
import com.landaren.zennorio.R
import com.landaren.zennorio.UserRun
import com.landaren.zennorio.ui.SchemaActivity
import com.torvinor.module.notice.view.PicImageView
import com.torvinor.support.basewebview.js.JsBridge
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stub.StubServer

/**
 * From the app's start: the home page's notice button opens the board on the page the
 * combo config names, for the signed-in user; the page's close button closes it. Once the game
 * has entered, the server's pop-up image shows in its dialog.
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

    /** The next test's app starts at the sign-in again. */
    @After
    fun end() {
        if (UserSession.isLoggedIn) user.signOut()
        user.end()
    }

    /** The notice link of a signed-in player shows the board over the home page, where it stays. */
    @Test
    fun theNoticeLinkShowsTheBoardOverTheHomePage() {
        val home = user.signIn("player-notice-link")
        home.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("cloudysglobal://notice")).setClass(home, SchemaActivity::class.java))
        val dialog = user.waitForDialog<NoticeDialog>()
        user.waitFor { home.takeIf { user.top === it } }
        user.idle(1)
        assertTrue(dialog.isShowing)
        assertSame(home, dialog.activity)
    }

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

        // The game enters: the SDK fetches the pop-up images; the game asks to show them until the
        // first one is there.
        user.engine("login_enter_game", """{"role_id":"1001","server_id":"os_global"}""", 1)
        assertEquals(0, user.replyTo(1).getInt("ret"))
        var asked: String? = null
        val pic = user.waitFor {
            (ShadowDialog.getLatestDialog() as? NoticePicDialog)?.takeIf { it.isShowing }
                ?: null.also { asked = TorviNorManager.instance.invokeReturn("notice_show_pop_image", "") }
        }
        assertEquals("true", asked)
        fun images(v: View): List<PicImageView> = (v as? PicImageView)?.let { listOf(it) } ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { images(g.getChildAt(it)) } }.orEmpty()
        assertNotNull(images(pic.window!!.decorView).single().drawable)
    }
}
