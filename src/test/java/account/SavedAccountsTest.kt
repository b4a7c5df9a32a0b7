package account

import account.manager.LoginType
import android.app.Activity
import android.app.Application
import android.os.Looper
import app.auth.result.LoginResult2
import com.google.gson.JsonParser
import com.dalvivex.sdk.platform.PassportOSHelper
import com.landaren.combo.account.ComboLoginManager
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.language.MultiLangManager
import com.torvinor.framework.base.SDKConfig
import com.torvinor.openapi.ComboApplication
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import stub.StubServer

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SavedAccountsTest {

    /** The session store is the SDK's singleton: leave no account behind for the next test. */
    @After
    fun tearDown() {
        account.manager.AccountManager.clearSignInHistory()
        account.manager.AccountManager.clearExpiredAccount()
        account.manager.AccountManager.clearCurrentAccount()
    }

    /** Signs up on the account web page (as the page does) and signs in with the ticket it hands over. */
    private fun signUpAndIn(email: String): String {
        val body = RequestBody.create(MediaType.parse("application/json"), "{\"email\":\"$email\"}")
        val request = Request.Builder().url(StubServer.baseUrl() + "/stub/passport/register").post(body).build()
        val reply = JsonParser.parseString(OkHttpClient().newCall(request).execute().body()!!.string())
        val ticket = reply.asJsonObject["data"].asJsonObject["ticket"].asString
        var login: LoginResult2? = null
        PassportOSHelper.passportPlatform()!!
            .appLoginByAuthTicket(ticket, LoginType.TicketLoginType.LoginAfterRegisterType) { login = it }
        val deadline = System.currentTimeMillis() + 10_000
        while (login == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        return (login as LoginResult2.Success).account.aid!!
    }

    /** Job 19, saved accounts: each signed-in account joins the list, newest first; a deleted one leaves it. */
    @Test
    fun signedInAccountsAreListedAndDeleted() {
        StubServer.start()
        val app = RuntimeEnvironment.getApplication()
        ComboApplication.sContext = app
        SDKConfig.instance.activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        MultiLangManager.init(app)
        ConfigCenter.init(app)
        SDKInfo.initSDKInfo(app)
        ComboLoginManager.gameInitStart()
        val first = signUpAndIn("first@example.com")
        Thread.sleep(5)
        val second = signUpAndIn("second@example.com")

        val listed = AccountManager.getAccountList()!!
        assertEquals(listOf(second, first), listed.map { it.uid })
        assertEquals(second, AccountManager.getCurrentAccount()?.uid)

        AccountManager.deleteAccount(listed[0])
        assertEquals(listOf(first), AccountManager.getAccountList()!!.map { it.uid })
    }
}
