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
 * start: the age gate (job 25) and the bind-email page (job 27).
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

    /**
     * A Discord user without an e-mail is asked for one: the bind-email page binds the address
     * typed in on the page's ticket, and its result lets the sign-in go on.
     */
    @Test
    fun theBindEmailPageLetsTheSignInGoOn() {
        user.launch()
        user.discord("player-without-email")
        val page = user.accountPage()
        val web = page.getTorvoVexWebView()!!
        assertTrue(shadowOf(web).lastLoadedUrl.endsWith("#/bind-email"))
        with(user) { page.post("""{"type":"getActionTicketInfo","callback":"onTicket","data":{}}""") }
        val ticket = user.waitFor { Regex("\"ticket\":\"([^\"]+)\"").find(shadowOf(web).lastEvaluatedJavascript ?: "")?.groupValues?.get(1) }
        // What the page posts: its ticket and the address typed in.
        fun bind(email: String) = (URL(StubServer.baseUrl() + "/stub/passport/bindEmail").openConnection() as HttpURLConnection).run {
            doOutput = true
            outputStream.use { it.write("""{"ticket":"$ticket","email":"$email"}""".toByteArray()) }
            JSONObject(inputStream.reader().readText()).getInt("retcode")
        }
        assertEquals(-3001, bind("bound.example.com"))
        assertEquals(0, bind("bound@example.com"))
        with(user) { page.post("""{"type":"resultCallback","callback":"cb","data":{"type":"bind_email","retcode":0}}""") }
        user.signedIn()
    }
}
