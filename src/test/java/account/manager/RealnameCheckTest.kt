package account.manager

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import app.auth.result.CheckOutcome
import app.auth.result.LoginResult3
import app.jsbridge.WebViewBridge
import app.webview.ProxyWebView
import com.dalvivex.sdk.platform.PassportOSHelper
import com.landaren.combo.account.ComboLoginManager
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.language.MultiLangManager
import com.landaren.zennorio.UserRun
import com.landaren.zennorio.app.CloudApplication
import com.torvinor.framework.base.SDKConfig
import com.torvinor.openapi.ComboApplication
import com.unity3d.player.UnityPlayer
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stub.StubServer

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RealnameCheckTest {

    @After
    fun tearDown() {
        AccountManager.clearSignInHistory()
        AccountManager.clearExpiredAccount()
        AccountManager.clearCurrentAccount()
    }

    private fun idleUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    private fun confirm(): CheckOutcome? {
        var outcome: CheckOutcome? = null
        PassportOSHelper.passportPlatform()!!.confirmVNRealnameWebV4 { outcome = it }
        idleUntil { outcome != null }
        return outcome
    }

    /** Job 25, real-name check: the server confirms it only after the real-name page took the user's identity. */
    @Test
    fun realNameIsConfirmedOnceThePageTookIt() {
        StubServer.start()
        val app = RuntimeEnvironment.getApplication()
        ComboApplication.sContext = app
        SDKConfig.instance.activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        MultiLangManager.init(app)
        ConfigCenter.init(app)
        SDKInfo.initSDKInfo(app)
        ComboLoginManager.gameInitStart()
        var login: LoginResult3? = null
        PassportOSHelper.passportPlatform()!!.appLoginByThirdParty("vn-user-1", LoginType.FacebookLoginType) { login = it }
        idleUntil { login != null }
        val account = (login as LoginResult3.Success).account
        assertEquals(CheckOutcome.Result(false), confirm())

        // The real-name page posts the identity with the account's stoken, as the page does.
        val body = RequestBody.create(MediaType.parse("application/json"), "{\"name\":\"Nguyen Van A\",\"id_card\":\"001099012345\"}")
        OkHttpClient().newCall(
            Request.Builder().url(StubServer.baseUrl() + "/stub/passport/realname")
                .header("Cookie", "stoken=${account.sToken!!.token};mid=${account.mid}").post(body).build()
        ).execute().close()
        assertEquals(CheckOutcome.Result(true), confirm())
    }

    /** The SDK's answer to the game's call [index], as the engine receives it. */
    private fun answer(user: UserRun, index: Int): JSONObject = user.waitFor {
        UnityPlayer.sentMessages().map { JSONObject(it[2]) }.firstOrNull { it.optInt("index", -1) == index }
            ?.let { JSONObject(it.getString("data")) }
    }

    /**
     * Job 25, the real-name check before the game is entered, as the game asks it through the combo
     * SDK's entry (login_will_enter_game): a player of Vietnam without a real name gets the
     * real-name page; once the page took the identity and reports it passed, the player enters,
     * and the next check lets the player straight in.
     */
    @Test
    @Config(application = CloudApplication::class)
    fun aPlayerOfVietnamEntersOnceTheRealNamePageTookTheIdentity() {
        StubServer.start()
        val user = UserRun()
        user.signIn("player-in-vietnam")
        val role = """{"server_id":"os_usa","role_id":"1001"}"""
        UnityPlayer.callStatic("invoke", "login_will_enter_game", role, 61)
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
        assertEquals("will_enter_game success", answer(user, 61).getString("msg"))

        UnityPlayer.callStatic("invoke", "login_will_enter_game", role, 62)
        assertEquals(0, answer(user, 62).getInt("ret"))
        assertTrue(page.isDestroyed)
        user.end()
    }

    private fun View.findProxyWebView(): ProxyWebView? = when (this) {
        is ProxyWebView -> this
        is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).findProxyWebView() }
        else -> null
    }
}
