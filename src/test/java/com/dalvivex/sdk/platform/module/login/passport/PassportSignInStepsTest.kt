package com.dalvivex.sdk.platform.module.login.passport

import android.app.Dialog
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.dalvivex.sdk.platform.SdkActivity
import com.landaren.combo.dialog.AgeAppealTipsDialog
import com.landaren.combo.dialog.TwoButtonCustomDialog
import com.landaren.zennorio.R
import com.landaren.zennorio.UserRun
import com.torvovex.ui.custom.PassportWebActivity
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
import stub.StubServer

/**
 * The steps the server puts into a sign-in on the SDK's login screen that the home page opens at
 * start: the age gate and the bind-email, force-bind and age-verify pages.
 */
@RunWith(RobolectricTestRunner::class)
class PassportSignInStepsTest {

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
    fun endGame() {
        user.signOut()
        user.end()
    }

    private var shown: Dialog? = null

    /** The next two-button dialog shown. */
    private fun nextDialog(): Dialog =
        user.waitFor { ShadowDialog.getLatestDialog()?.takeIf { it !== shown && it.isShowing && it is TwoButtonCustomDialog } }.also { shown = it }

    private fun View.findEditText(): EditText? = this as? EditText
        ?: (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).findEditText() } }

    /**
     * The Discord user whose birthday the server doesn't know signs in: the age dialog leads to the
     * birthday page, whose birthday, once confirmed, the server judges.
     */
    private fun signInWithBirthday(date: String) {
        user.discord("player-without-birthday")
        nextDialog().findViewById<View>(R.id.button_oversea_two_bt_confirm).performClick()
        val page = user.waitFor { (user.top as? SdkActivity)?.takeIf { it.intent.getStringExtra("model")?.endsWith(".AgeInputActivity") == true } }
        page.window.decorView.findEditText()!!.setText(date)
        page.findViewById<View>(R.id.button_oversea_age_gate_confirm).performClick()
        nextDialog().findViewById<View>(R.id.button_oversea_two_bt_confirm).performClick()
    }

    /**
     * A minor's birthday stops the sign-in: back on the login screen the player may appeal on the
     * age-appeal page. At the next try an adult's birthday lets the sign-in through.
     */
    @Test
    fun theBirthdayLetsTheSignInThroughOrStopsIt() {
        user.launch()
        signInWithBirthday("04/2015")
        val blocked = user.waitForDialog<AgeAppealTipsDialog>()
        user.withText(blocked.window!!.decorView, "Appeal").performClick()
        val appeal = user.accountPage()
        assertTrue(shadowOf(appeal.getTorvoVexWebView()!!).lastLoadedUrl.endsWith("#/age-appeal"))
        // Two backs within a second close the page.
        user.top.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        user.top.onBackPressed()

        signInWithBirthday("04/1990")
        user.signedIn()
    }

    /** The account page on top, once it has loaded its page [route]. */
    private fun page(route: String) = user.accountPage().also {
        assertTrue(shadowOf(it.getTorvoVexWebView()!!).lastLoadedUrl.endsWith("#/$route"))
    }

    /** What the page's ticket info holds under [key], as the page's script reads it. */
    private fun ticketInfo(page: PassportWebActivity, key: String): String {
        with(user) { page.post("""{"type":"getActionTicketInfo","callback":"onTicket","data":{}}""") }
        return user.waitFor { Regex("\"$key\":\"([^\"]+)\"").find(shadowOf(page.getTorvoVexWebView()!!).lastEvaluatedJavascript ?: "")?.groupValues?.get(1) }
    }

    /** What the page posts to the server: the retcode of its answer. */
    private fun post(path: String, body: String) = (URL(StubServer.baseUrl() + path).openConnection() as HttpURLConnection).run {
        doOutput = true
        outputStream.use { it.write(body.toByteArray()) }
        JSONObject(inputStream.reader().readText()).getInt("retcode")
    }

    /**
     * A Discord user without an e-mail is asked for one: the bind-email page binds the address
     * typed in on the page's ticket, and its result lets the sign-in go on.
     */
    @Test
    fun theBindEmailPageLetsTheSignInGoOn() {
        user.launch()
        user.discord("player-without-email")
        val page = page("bind-email")
        val ticket = ticketInfo(page, "ticket")
        // What the page posts: its ticket and the address typed in.
        assertEquals(-3001, post("/stub/passport/bindEmail", """{"ticket":"$ticket","email":"bound.example.com"}"""))
        assertEquals(0, post("/stub/passport/bindEmail", """{"ticket":"$ticket","email":"bound@example.com"}"""))
        with(user) { page.post("""{"type":"resultCallback","callback":"cb","data":{"type":"bind_email","retcode":0}}""") }
        user.signedIn()
    }

    /**
     * A Discord user the server forces to bind an e-mail is not signed in until the force-bind
     * page has bound one on its ticket; then the sign-in is tried again and goes through.
     */
    @Test
    fun theForceBindPageBindsAnEmailBeforeTheSignIn() {
        user.launch()
        user.discord("player-forced-to-bind-email")
        val page = page("force-bind-email")
        assertEquals(0, post("/stub/passport/bindEmail", """{"ticket":"${ticketInfo(page, "ticket")}","email":"forced@example.com"}"""))
        with(user) { page.post("""{"type":"resultCallback","callback":"cb","data":{"type":"bind_email","retcode":0}}""") }
        user.signedIn()
    }

    /**
     * A Discord user whose age the server must have verified is sent from the age dialog to the
     * age-verify page, which verifies an adult's birthday (not a minor's) for the sign-in's payload;
     * closed, the login screen's next sign-in goes through.
     */
    @Test
    fun theAgeVerifyPageLetsTheNextSignInThrough() {
        user.launch()
        user.discord("player-age-to-verify")
        nextDialog().findViewById<View>(R.id.button_oversea_two_bt_confirm).performClick()
        val page = page("age-verify")
        val payload = ticketInfo(page, "ticket_payload")
        assertEquals(-4211, post("/stub/passport/ageVerify", """{"ticket_payload":"$payload","birthday":"1420070400"}"""))
        assertEquals(0, post("/stub/passport/ageVerify", """{"ticket_payload":"$payload","birthday":"631152000"}"""))
        with(user) { page.post("""{"type":"closeWeb","callback":"cb","data":{}}""") }
        user.discord("player-age-to-verify")
        user.signedIn()
    }
}
