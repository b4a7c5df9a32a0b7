package com.dalvivex.sdk.platform.module.other

import android.app.Application
import android.os.Looper
import com.dalvivex.sdk.platform.common.utils.HttpCompleteUtils
import com.dalvivex.sdk.platform.config.GameConfig
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.module.bind.BindEmailModel
import com.dalvivex.sdk.platform.module.login.FlexibleLoginModel
import com.dalvivex.sdk.platform.module.login.SelectUiModel
import com.dalvivex.sdk.platform.pluginui.bindaccount.GuestBindPluginModel
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.language.MultiLangManager
import com.torvinor.openapi.ComboApplication
import java.net.HttpURLConnection
import java.net.URL
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import rx.Observable
import stub.StubServer

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AccountSecurityTest {

    @Before
    fun setUp() {
        StubServer.start()
        val app = RuntimeEnvironment.getApplication()
        ComboApplication.sContext = app
        MultiLangManager.init(app)
        ConfigCenter.init(app)
        // As the config module's init hands the SDK its game config.
        SdkConfig.getInstance().gameConfig = GameConfig().apply {
            deviceId = "device-c"
            region = "os_usa"
        }
    }

    /** Waits for the request's answer, which comes back on the main thread; null on an error. */
    private fun <T> await(request: Observable<T>): T? {
        var value: T? = null
        var done = false
        request.subscribe({ value = it; done = true }, { done = true })
        val deadline = System.currentTimeMillis() + 10_000
        while (!done && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        return value
    }

    /** The account page's own sign-in (a plain password), from this device: the server's answer. */
    private fun signIn(email: String): JsonObject {
        val c = URL(StubServer.baseUrl() + "/combo/loginUrl").openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.setRequestProperty("x-rpc-device_id", SdkConfig.getInstance().gameConfig.deviceId)
        c.outputStream.use { it.write("{\"account\":\"$email\",\"password\":\"password123\"}".toByteArray()) }
        return JsonParser.parseString(c.inputStream.bufferedReader().readText()).asJsonObject.getAsJsonObject("data")
    }

    private fun mailedCode(email: String): String {
        val text = URL(StubServer.baseUrl() + "/stub/mail?to=$email").readText()
        return JsonParser.parseString(text).asJsonObject.getAsJsonObject("data").get("code").asString
    }

    /** Job 24: a new device is granted with the mailed code; a wrong code grants nothing. */
    @Test
    fun newDeviceIsGrantedWithTheMailedCode() {
        val first = signIn("guarded@example.com")
        assertTrue(first.get("device_grant_required").asBoolean)
        val actionTicket = first.getAsJsonObject("account").get("device_grant_ticket").asString
        val model = DeviceGrantModel()

        val preGrant = await(model.preGrant(actionTicket, "Way_Email", "req-1", null, null, null))
        assertNotNull(preGrant)
        val code = mailedCode("guarded@example.com")
        val wrong = if (code == "000000") "111111" else "000000"
        assertEquals(null, await(model.grant(wrong, preGrant!!.ticket)))
        val grant = await(model.grant(code, preGrant.ticket))

        assertEquals(first.getAsJsonObject("account").get("token").asString, grant!!.gameToken)
        assertEquals(false, signIn("guarded@example.com").get("device_grant_required").asBoolean)
    }

    /**
     * Job 23: a signed-in account (here one of a third party, with no e-mail) binds an address
     * with the code mailed to it, under the action ticket its own token gets; a wrong code binds
     * nothing, and another token gets no ticket.
     */
    @Test
    fun emailIsBoundWithTheMailedCode() {
        val email = "binding@example.com"
        val account = await(FlexibleLoginModel().thirdPartyLogin("dc", "player-binding-mail"))!!.account
        assertEquals("", account.email)
        val model = BindEmailModel()
        val risk = await(model.check("bind_email", "/shield/api/emailCaptcha", email, "", account.name))!!
        assertNotNull(await(model.emailCaptcha(email, risk.id, "", "", "")))
        assertEquals(null, await(model.createTicket(account.uid, "not-the-token", null)))
        val ticket = await(model.createTicket(account.uid, account.token, null))!!.ticket
        val code = mailedCode(email)
        val wrong = if (code == "000000") "111111" else "000000"

        assertEquals(null, await(model.bindEmail(ticket, wrong, email)))
        assertNotNull(await(model.bindEmail(ticket, code, email)))
        assertEquals(email, await(FlexibleLoginModel().thirdPartyLogin("dc", "player-binding-mail"))!!.account.email)
    }

    /** Job 23: the device's guest is bound to a signed-in account, once, and only with its token. */
    @Test
    fun guestIsBoundToTheAccountOnce() {
        val device = SdkConfig.getInstance().gameConfig.deviceId
        val guest = await(SelectUiModel().guestLogin(HttpCompleteUtils.completeSign(hashMapOf<String, Any?>("device" to device))))!!
        val account = signIn("player@example.com").getAsJsonObject("account")
        fun bind(token: String) = await(GuestBindPluginModel().bind(HttpCompleteUtils.completeSign(hashMapOf<String, Any?>(
            "guest_id" to guest.guestId.toString(),
            "device" to device,
            "aid" to account.get("uid").asString,
            "region" to SdkConfig.getInstance().gameConfig.region,
            "token" to token
        ))))

        assertEquals(null, bind("not-the-token"))
        assertNotNull(bind(account.get("token").asString))
        assertEquals(null, bind(account.get("token").asString))
        val next = await(SelectUiModel().guestLogin(HttpCompleteUtils.completeSign(hashMapOf<String, Any?>("device" to device))))!!
        assertNotEquals(guest.guestId, next.guestId)
    }
}
