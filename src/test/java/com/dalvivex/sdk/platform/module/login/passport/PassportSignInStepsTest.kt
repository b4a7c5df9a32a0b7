package com.dalvivex.sdk.platform.module.login.passport

import account.manager.AccountManager
import android.app.Activity
import android.app.Application
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.dalvivex.sdk.platform.MiHoYoSDKProxy
import com.dalvivex.sdk.platform.SdkActivity
import com.dalvivex.sdk.platform.callback.InitCallback
import com.dalvivex.sdk.platform.callback.LoginCallback
import com.dalvivex.sdk.platform.common.view.MainStyleButton
import com.dalvivex.sdk.platform.config.GameConfig
import com.dalvivex.sdk.platform.coordinator.AccountLoginComboUIEvent
import com.dalvivex.sdk.platform.module.login.LoginCallbackParams
import com.dalvivex.sdk.platform.module.login.LoginManager
import com.dalvivex.sdk.platform.module.pay.PayModel
import com.dalvivex.sdk.platform.module.pay.google.core.GooglePayClient
import com.landaRen.support.http.APIException
import com.landaren.combo.account.ComboLoginManager
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.language.MultiLangManager
import com.landaren.combo.tracer.ComboTracker
import com.torvinor.framework.base.SDKConfig
import com.torvinor.openapi.ComboApplication
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stub.StubServer

/** The steps that the server puts into a passport sign-in and a signed-in player's order, as the SDK meets them. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PassportSignInStepsTest {

    private lateinit var app: Application
    private lateinit var game: Activity
    private var signedIn: LoginCallbackParams? = null

    @Before
    fun setUp() {
        StubServer.start()
        app = RuntimeEnvironment.getApplication()
        ComboApplication.sContext = app
        game = Robolectric.buildActivity(Activity::class.java).setup().get()
        ComboApplication.setGameActivity(game)
        SDKConfig.instance.activity = game
        MultiLangManager.init(app)
        ConfigCenter.init(app)
        SDKInfo.initSDKInfo(app)
        ComboTracker.init(app)
        ComboLoginManager.gameInitStart()
        // As the combo SDK's config module starts the platform SDK.
        MiHoYoSDKProxy.getInstance().init(GameConfig().apply { deviceId = SDKInfo.deviceId() }, object : InitCallback {
            override fun onSuccess() {}
            override fun onFailed(msg: String) {}
        })
        LoginManager.getInstance().login(object : LoginCallback {
            override fun onSuccess(callbackParams: LoginCallbackParams) {
                signedIn = callbackParams
            }

            override fun onFailed(error: String?) {}
            override fun onCancel() {}
        })
        idleUntil { LoginManager.getInstance().logining }
    }

    @After
    fun tearDown() {
        AccountManager.clearCurrentAccount()
        ComboApplication.setGameActivity(null)
        LoginManager.loginCalled = false
    }

    private fun idleUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
    }

    private fun <T : View> find(view: View, type: Class<T>): T? {
        if (type.isInstance(view)) return type.cast(view)
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), type)?.let { return it }
        return null
    }

    /** Confirms the next dialog with a confirm button that shows after [old]. */
    private fun confirmNextDialog(old: Dialog?): Dialog {
        var button: MainStyleButton? = null
        var dialog: Dialog? = null
        idleUntil {
            dialog = ShadowDialog.getLatestDialog()
            button = dialog?.takeIf { it !== old && it.isShowing }?.let { find(it.window!!.decorView, MainStyleButton::class.java) }
            button != null
        }
        assertNotNull("no dialog to confirm; toast: ${ShadowToast.getTextOfLatestToast()}", button)
        button!!.performClick()
        return dialog!!
    }

    /** The SDK page started last, from the game or the application. */
    private fun nextPage(model: String): SdkActivity {
        var next: Intent? = null
        idleUntil {
            next = generateSequence { shadowOf(game).nextStartedActivity ?: shadowOf(app).nextStartedActivity }
                .firstOrNull { it.getStringExtra("model") == model }
            next != null
        }
        assertNotNull("no $model page", next)
        return Robolectric.buildActivity(SdkActivity::class.java, next).setup().get()
    }

    /**
     * Job 25, login age gate: the server asks for the age of a user it has no birthday for; the
     * age dialog leads to the birthday page, and an adult's birthday lets the sign-in through.
     */
    @Test
    fun anAdultsBirthdayLetsTheSignInThrough() {
        // As the Discord sign-in hands its token to the login page.
        AccountLoginComboUIEvent.getPresenter().thirdPartyLogin(7, "player-without-birthday", false, null)
        val ageDialog = confirmNextDialog(null)
        val page = nextPage("com.dalvivex.sdk.platform.module.other.AgeInputActivity")
        assertNull(signedIn)
        find(page.window.decorView, EditText::class.java)!!.setText("04/1990")
        find(page.window.decorView, MainStyleButton::class.java)!!.performClick()
        confirmNextDialog(ageDialog)

        idleUntil { signedIn != null }
        assertNotNull("toast: ${ShadowToast.getTextOfLatestToast()}", signedIn)
        assertTrue(page.isFinishing)
    }

    /**
     * Job 18: a minor's order, created as the Google Play flow creates it, is answered with the
     * parental-consent code; the caller gets it, the parent's e-mail page opens on its ticket and
     * the e-mail given there leaves the ticket waiting for the parent.
     */
    @Test
    fun aMinorsOrderWaitsForAParent() {
        AccountLoginComboUIEvent.getPresenter().thirdPartyLogin(7, "player-under-age", false, null)
        idleUntil { signedIn != null }
        val client = GooglePayClient().apply { productId = "coins_60"; productName = "60 coins"; currency = "USD"; amount = 99 }
        val payModel = PayModel()
        var error: Throwable? = null
        client.createOrder(payModel, client.getOrderParams(payModel), 2).subscribe({}, { error = it })
        val page = nextPage("com.dalvivex.sdk.platform.module.pay.agegate.needvpc.AgeEmailInputActivity")

        assertEquals(148, (error as APIException).code)
        val ticket = page.intent.getStringExtra("age_gate_ticket")!!
        find(page.window.decorView, EditText::class.java)!!.setText("parent@example.com")
        find(page.window.decorView, MainStyleButton::class.java)!!.performClick()
        confirmNextDialog(null)
        assertEquals(ticket, nextPage("com.dalvivex.sdk.platform.module.pay.agegate.needvpc.AgeEmailResendActivity").intent.getStringExtra("age_gate_ticket"))
    }
}
