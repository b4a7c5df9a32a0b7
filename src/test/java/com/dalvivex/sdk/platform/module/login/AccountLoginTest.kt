package com.dalvivex.sdk.platform.module.login

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.dalvivex.sdk.platform.SdkActivity
import com.landaren.zennorio.R
import com.landaren.zennorio.UserRun
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stub.StubServer

/**
 * On the SDK's login screen that the home page opens at start: the e-mail
 * sign-in, the forgot-password and register pages, the saved-account list, a third party's sign-in,
 * the game's login once signed in and a new device's mailed code.
 */
@RunWith(RobolectricTestRunner::class)
class AccountLoginTest {

    companion object {
        /** Before the application is created: its start already asks the servers. */
        @BeforeClass
        @JvmStatic
        fun startServer() {
            StubServer.start()
        }
    }

    private val user = UserRun()

    /** The player signs out: the next test's app, in this JVM, starts at the sign-in again. */
    @After
    fun endGame() {
        user.signOut()
        user.end()
    }

    private fun toast(text: String) = user.waitFor { ShadowToast.getTextOfLatestToast()?.takeIf { it == text } }

    private fun SdkActivity.input(id: Int) = findViewById<ViewGroup?>(id)?.getChildAt(0) as EditText?

    /** The login screen, once the user signed out and taps the home page's login button. */
    private fun loginAgain(): SdkActivity {
        user.signOut()
        val home = user.waitForActivity<com.landaren.zennorio.main.MiHoYoCloudMainActivity>()
        user.waitFor { home.findViewById<View>(R.id.btnLogin).takeIf { it.isShown } }.performClick()
        return user.waitFor { (user.top as? SdkActivity)?.takeIf { !it.isFinishing && it.findViewById<View>(R.id.layout_oversea_select_account) != null } }
    }

    /**
     * An e-mail sign-in needs a password; with one, the server's risk check runs the captcha and
     * then refuses what it can't read (the app encrypts it with the maker's key). The forgot-password
     * page hands its account back to the screen; the register page's new account signs in and is
     * then offered in the saved-account list, which signs it in again and deletes it. Twitter's
     * sign-in comes back by deep link.
     */
    @Test
    fun emailSignInPagesSavedAccountsAndTwitter() {
        user.launch()
        var login = user.waitForActivity<SdkActivity>()
        user.waitFor { login.findViewById<View>(R.id.button_oversea_discord) }
        login.input(R.id.input_oversea_account)!!.setText("player@example.com")
        login.findViewById<View>(R.id.button_oversea_enter_game).performClick()
        toast("Please enter your password.")

        login.findViewById<View>(R.id.text_oversea_find_pwd).performClick()
        with(user) {
            accountPage().post("""{"type":"resultCallback","data":{"type":"forget_password","retcode":0,"data":{"account":"reset@example.com"}}}""")
        }
        // The login screen opens again with the account filled in.
        login = user.waitFor { (user.top as? SdkActivity)?.takeIf { it.input(R.id.input_oversea_account)?.text.toString() == "reset@example.com" } }
        login.input(R.id.input_oversea_pwd)!!.setText("password123")
        // The button takes one tap in two seconds.
        Thread.sleep(2000)
        login.findViewById<View>(R.id.button_oversea_enter_game).performClick()
        toast("wrong account or password")

        login.findViewById<View>(R.id.text_oversea_register).performClick()
        val page = user.accountPage()
        assertTrue(page.getTorvoVexWebView()!!.url!!.endsWith("#/email-register"))
        // The page signs the user up on the server and hands the app the new account's ticket.
        val signUp = URL(StubServer.baseUrl() + "/stub/passport/register").openConnection() as HttpURLConnection
        signUp.doOutput = true
        signUp.outputStream.use { it.write("""{"email":"new@example.com"}""".toByteArray()) }
        val ticket = JSONObject(signUp.inputStream.reader().readText()).getJSONObject("data").getString("ticket")
        with(user) {
            page.post("""{"type":"resultCallback","data":{"type":"email_register","retcode":0,"data":{"account":"new@example.com","ticket":"$ticket"}}}""")
        }
        user.signedIn()

        var list = loginAgain()
        assertEquals("new@example.com", list.findViewById<TextView>(R.id.item_text_oversea_user_name).text.toString())
        list.findViewById<View>(R.id.button_oversea_current_enter_game).performClick()
        user.signedIn()
        list = loginAgain()
        list.findViewById<View>(R.id.item_button_oversea_right).performClick()
        user.waitFor { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.button_oversea_delete_dialog_confirm) }.performClick()

        user.discord("player-twitter", R.id.button_oversea_twitter)
        user.signedIn()
        // The game's login, signed in already, is answered at once with the account.
        user.engine("login_login", "", 1901)
        assertEquals(0, user.replyTo(1901).getInt("ret"))
        assertTrue(user.top !is SdkActivity)
    }

    /**
     * A sign-in from a device the account has not verified opens the security-verification
     * page; the code mailed to the account (not a wrong one) lets the sign-in go on.
     */
    @Test
    fun aNewDeviceSignsInWithTheMailedCode() {
        user.launch()
        user.discord("player-with-device-guard")
        val page = user.accountPage()
        val web = page.getTorvoVexWebView()!!
        assertTrue(shadowOf(web).lastLoadedUrl.contains("#/security-verification"))
        with(user) { page.post("""{"type":"getActionTicketInfo","callback":"onTicket","data":{}}""") }
        val ticket = user.waitFor { Regex("\"ticket\":\"([^\"]+)\"").find(shadowOf(web).lastEvaluatedJavascript ?: "")?.groupValues?.get(1) }
        val code = JSONObject(URL(StubServer.baseUrl() + "/stub/mail?to=guarded-dc@example.com").readText()).getJSONObject("data").getString("code")
        // What the page posts: its ticket and the code typed in.
        fun post(code: String) = (URL(StubServer.baseUrl() + "/stub/passport/riskVerify").openConnection() as HttpURLConnection).run {
            doOutput = true
            outputStream.use { it.write("""{"ticket":"$ticket","code":"$code"}""".toByteArray()) }
            JSONObject(inputStream.reader().readText()).getInt("retcode")
        }
        assertEquals(-3205, post(if (code == "000000") "111111" else "000000"))
        assertEquals(0, post(code))
        with(user) { page.post("""{"type":"resultCallback","callback":"cb","data":{"type":"security_verification","retcode":0}}""") }
        user.signedIn()
    }

    /** A Discord sign-in that the server refuses (no token handed back) is tried again and gets home. */
    @Test
    fun aFailedSignInIsTriedAgain() {
        user.launch()
        user.discord("")
        toast("Sign-in failed. Please try again.")
        // The button takes one tap in two seconds.
        Thread.sleep(2000)
        user.discord("player-retry")
        user.signedIn()
    }

    /**
     * A deactivated account's sign-in opens the reactivation screen; reactivated on the
     * server, the account signs in again.
     */
    @Test
    fun aDeactivatedAccountIsReactivatedAndSignsIn() {
        user.launch()
        user.discord("player-deactivated")
        val screen = user.waitFor { (user.top as? SdkActivity)?.takeIf { it.baseModel is ReactivateAccountActivity } }
        user.withText(screen.window.decorView, "Reactivate").performClick()
        toast("Your account has been reactivated.")
        user.discord("player-deactivated")
        user.signedIn()
    }
}
