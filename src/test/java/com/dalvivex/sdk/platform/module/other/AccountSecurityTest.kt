package com.dalvivex.sdk.platform.module.other

import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import app.jsbridge.WebViewBridge
import com.dalvivex.sdk.platform.SdkActivity
import com.dalvivex.sdk.platform.config.SdkConfig
import com.landaren.zennorio.R
import com.landaren.zennorio.UserRun
import com.landaren.zennorio.ui.UserInfoActivity
import com.torvovex.ui.custom.PassportWebActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stub.StubServer

/**
 * For a guest signed in on the SDK's login screen that the app opens at start: the game's
 * bind call opens the link page, and the user centre links a third party with its token.
 */
@RunWith(RobolectricTestRunner::class)
class AccountSecurityTest {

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
    fun endGame() = user.end()

    private fun inputs(view: View): List<EditText> = if (view is EditText) listOf(view)
        else (view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { inputs(g.getChildAt(it)) } } ?: emptyList()

    /**
     * The game's bind call (login_bind) opens the link page; linking an existing account by its
     * password is refused (the server's stand-in can't read the encrypted password), and closing
     * the page answers the game with a failure, the guest still signed in. The user centre opens
     * for the guest; its link of Discord gets the token of Discord's sign-in in the browser.
     */
    @Test
    fun aGuestLinksThroughTheBindPageAndTheUserCentre() {
        user.launch()
        val login = user.waitFor { (user.top as? SdkActivity)?.findViewById<View>(R.id.button_oversea_tourist) }
        login.performClick()
        val home = user.signedIn()
        assertEquals(3, SdkConfig.getInstance().currentAccountEntity.type)

        user.engine("login_bind", "", 2301)
        val select = user.waitFor { (user.top as? SdkActivity)?.takeIf { it.baseModel is com.dalvivex.sdk.platform.module.bind.BindSelectActivity } }
        user.withText(select.window.decorView, "Existing account").performClick()
        val bind = user.waitFor { (user.top as? SdkActivity)?.takeIf { it.baseModel is com.dalvivex.sdk.platform.module.bind.BindAccountActivity } }
        val (account, password) = inputs(bind.window.decorView)
        account.setText("player@example.com")
        password.setText("password123")
        user.withText(bind.window.decorView, "Link").performClick()
        user.waitFor { ShadowToast.getTextOfLatestToast()?.takeIf { it == "wrong account or password" } }
        bind.findViewById<View>(R.id.button_oversea_page_close).performClick()
        assertEquals(-1, user.replyTo(2301).getInt("ret"))
        assertEquals(3, SdkConfig.getInstance().currentAccountEntity.type)

        // The home page's buttons take one tap in a while.
        Thread.sleep(1000)
        home.findViewById<View>(R.id.ivUser).performClick()
        val me = user.waitForActivity<UserInfoActivity>()
        Thread.sleep(500)
        me.findViewById<View>(R.id.llPassportSecurity).performClick()
        val centre = user.waitFor { ((user.top as? SdkActivity)?.baseModel as? PassportWebActivity) }
        val web = centre.getTorvoVexWebView()!!
        assertTrue(user.waitFor { shadowOf(web).lastLoadedUrl }.contains("is_guest=1"))
        (shadowOf(web).getJavascriptInterface("MiHoYoSDKInvoke") as WebViewBridge)
            .postMessage("""{"type":"getThirdToken","callback":"onToken","data":{"retcode":0,"data":{"thirdparty":"dc"}}}""")
        val page = user.waitFor { user.outside.lastOrNull()?.data?.takeIf { it.getQueryParameter("message_id") != null } }
        user.launch(Uri.parse(page.getQueryParameter("scheme") + "?message_id=" + page.getQueryParameter("message_id") + "&token=guest-links-dc"))
        val reply = user.waitFor { shadowOf(web).lastEvaluatedJavascript?.takeIf { it.contains("onToken") } }
        assertTrue(reply, reply.contains("guest-links-dc"))
    }
}
