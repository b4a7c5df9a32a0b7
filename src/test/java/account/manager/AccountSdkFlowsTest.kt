package account.manager

import android.app.Activity
import android.app.Application
import android.os.Looper
import app.account.SdkException
import app.auth.result.LoginResult3
import app.auth.result.SignOutCallback
import app.auth.result.VerifyOutcome
import com.dalvivex.sdk.platform.PassportOSHelper
import com.landaren.combo.account.ComboLoginManager
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.language.MultiLangManager
import com.landaren.platform.account.oversea.sdk.SignOutStrategy
import com.torvinor.framework.base.SDKConfig
import com.torvinor.openapi.ComboApplication
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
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
class AccountSdkFlowsTest {

    /** The session store is the SDK's singleton: leave no account behind for the next test. */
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

    /**
     * Job 28: the game's init starts the account SDK through the passport-os module; a third-party
     * sign-in stores the account, its stoken verifies, and signing out revokes it on the server and
     * clears it on the device.
     */
    @Test
    fun signInVerifyAndSignOut() {
        StubServer.start()
        val app = RuntimeEnvironment.getApplication()
        ComboApplication.sContext = app
        SDKConfig.instance.activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        MultiLangManager.init(app)
        ConfigCenter.init(app)
        SDKInfo.initSDKInfo(app)
        ComboLoginManager.gameInitStart()
        val passport = PassportOSHelper.passportPlatform()!!

        var login: LoginResult3? = null
        passport.appLoginByThirdParty("google-user-1", LoginType.GoogleLoginType) { login = it }
        idleUntil { login != null }
        val account = (login as LoginResult3.Success).account
        assertEquals(account.mid, passport.getCurrentAccount()?.mid)

        var verify: VerifyOutcome? = null
        passport.autoSignInVerify { verify = it }
        idleUntil { verify != null }
        assertTrue("$verify", verify is VerifyOutcome.Success)

        var signedOut = false
        passport.signOut(SignOutStrategy.LOCAL_AND_REMOTE, object : SignOutCallback {
            override fun onSuccess() { signedOut = true }
            override fun onFailure(exception: SdkException) {}
        })
        idleUntil { signedOut }
        assertNull(passport.getCurrentAccount())
        // The signed-out account's stoken no longer passes on the server.
        var again: VerifyOutcome? = null
        TokenManager.verifySToken(account) { again = it }
        idleUntil { again != null }
        assertTrue("$again", again is VerifyOutcome.TokenInvalid)
    }
}
