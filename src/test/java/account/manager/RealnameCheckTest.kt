package account.manager

import android.view.View
import android.view.ViewGroup
import app.jsbridge.WebViewBridge
import app.webview.ProxyWebView
import com.landaren.zennorio.UserRun
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stub.StubServer

@RunWith(RobolectricTestRunner::class)
class RealnameCheckTest {

    /**
     * The real-name check before the game is entered (login_will_enter_game, handed to the
     * combo SDK as the app's relay hands it): a player of Vietnam without a real name gets the
     * real-name page; once the page took the identity and reports it passed, the player enters,
     * and the next check lets the player straight in.
     */
    @Test
    fun aPlayerOfVietnamEntersOnceTheRealNamePageTookTheIdentity() {
        StubServer.start()
        val user = UserRun()
        user.signIn("player-in-vietnam")
        val role = """{"server_id":"os_usa","role_id":"1001"}"""
        user.engine("login_will_enter_game", role, 61)
        val page = user.waitFor { user.top.takeIf { it.intent.getStringExtra("web_page") == "vn_realname_web_v4" } }

        // The page posts the identity with the account's stoken, then reports the result.
        val account = AccountManager.getCurrentAccount()!!
        val body = RequestBody.create(MediaType.parse("application/json"), "{\"name\":\"Nguyen Van A\",\"id_card\":\"001099012345\"}")
        OkHttpClient().newCall(
            Request.Builder().url(StubServer.baseUrl() + "/stub/passport/realname")
                .header("Cookie", "stoken=${account.sToken!!.token};mid=${account.mid}").post(body).build()
        ).execute().close()
        val web = user.waitFor { page.window.decorView.findProxyWebView() }
        (shadowOf(web).getJavascriptInterface("MiHoYoSDKInvoke") as WebViewBridge)
            .postMessage("""{"type":"resultCallback","callback":"cb","data":{"type":"vnWebviewRealname","retcode":0,"passed":true}}""")
        assertEquals("will_enter_game success", user.replyTo(61).getString("msg"))

        user.engine("login_will_enter_game", role, 62)
        assertEquals(0, user.replyTo(62).getInt("ret"))
        assertTrue(page.isDestroyed)
        user.signOut()
        user.end()
    }

    /** A player the server asks for a real name (by the SDK's real-name step) is told so and does not enter. */
    @Test
    fun aPlayerWithoutARealNameIsToldSo() {
        StubServer.start()
        val user = UserRun()
        user.signIn("player-without-realname")
        user.engine("login_will_enter_game", """{"server_id":"os_usa","role_id":"1002"}""", 63)
        assertEquals(-118, user.replyTo(63).getInt("ret"))
        user.signOut()
        user.end()
    }

    private fun View.findProxyWebView(): ProxyWebView? = when (this) {
        is ProxyWebView -> this
        is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).findProxyWebView() }
        else -> null
    }
}
