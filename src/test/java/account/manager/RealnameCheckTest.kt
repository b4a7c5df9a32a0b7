package account.manager

import android.app.Activity
import android.app.Application
import android.os.Looper
import app.auth.result.CheckOutcome
import app.auth.result.LoginResult3
import com.dalvivex.sdk.platform.PassportOSHelper
import com.landaren.combo.account.ComboLoginManager
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.language.MultiLangManager
import com.torvinor.framework.base.SDKConfig
import com.torvinor.openapi.ComboApplication
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.junit.After
import org.junit.Assert.assertEquals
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
}
