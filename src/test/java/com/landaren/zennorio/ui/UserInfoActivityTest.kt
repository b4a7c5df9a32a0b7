package com.landaren.zennorio.ui

import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import androidx.activity.ComponentActivity
import app.dialog2.RadioChoiceDialog
import com.landaren.combo.font.ComboFontManager
import com.landaren.combo.language.MultiLangManager
import com.landaren.zennorio.R
import com.landaren.zennorio.UserRun
import com.landaren.zennorio.commonlib.view.ToggleView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stub.StubServer
import stub.api.ComboApi
import stub.api.WalletStubApi

/**
 * The user page, opened from the home page after sign-in, leads to About, the FAQ,
 * the usage history with its dates, and to Settings, whose switch stays as chosen and whose
 * language choice changes the app's texts and the SDK's (its pack and font).
 */
@RunWith(RobolectricTestRunner::class)
class UserInfoActivityTest {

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
    fun endGame() = user.end()

    /** A row tapped as a user taps it: not within the rows' half second guard against double taps. */
    private fun open(page: UserInfoActivity, row: Int): ComponentActivity {
        Thread.sleep(500)
        page.findViewById<View>(row).performClick()
        return user.waitFor { (user.top as ComponentActivity).takeIf { it !== page } }
    }

    private fun back(page: ComponentActivity) {
        page.onBackPressedDispatcher.onBackPressed()
        user.waitFor { (user.top as? UserInfoActivity) }
    }

    private fun <T : View> views(view: View, type: Class<T>): List<T> =
        if (type.isInstance(view)) listOf(type.cast(view))
        else (view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it), type) } } ?: emptyList()

    private fun texts(page: ComponentActivity) = views(page.window.decorView, TextView::class.java).map { it.text.toString() }

    @Test
    fun userPageLeadsToAboutFaqUsageHistorySettingsAndLanguage() {
        // Ten minutes played on free time: the history's one record.
        WalletStubApi.reset(100, 3600, 0)
        WalletStubApi.consume(600)
        val home = user.signIn("player-user")
        home.findViewById<View>(R.id.ivUser).performClick()
        val page = user.waitForActivity<UserInfoActivity>()

        val about = open(page, R.id.llAbout)
        assertTrue(about.findViewById<TextView>(R.id.appVersionText).text.contains("7.2.0"))
        back(about)
        val faq = open(page, R.id.llUnderstand)
        assertTrue(faq.findViewById<TextView>(R.id.zennoRioIntroductionContent1).text.isNotEmpty())
        back(faq)

        // The usage history shows the free minutes spent with the date they were played.
        val history = open(page, R.id.llConsumeRecord)
        val started = user.waitFor { texts(history).firstOrNull { it.startsWith("Started: ") } }
        assertTrue(started, Regex("Started: \\d{1,2}/\\d{1,2}/\\d{4} \\d{2}:\\d{2} \\(UTC.*\\)").matches(started))
        assertTrue(texts(history).contains("-10 min"))
        back(history)

        val settings = open(page, R.id.llSettings)
        val vibrate = settings.findViewById<ToggleView>(R.id.toggleVibrate)
        assertTrue(vibrate.isChecked())
        user.tap(vibrate)

        // Choosing the second language brings the same home back (singleTask), and the app's texts are in it.
        assertEquals("English", settings.findViewById<TextView>(R.id.tvAppLanguage).text.toString())
        settings.findViewById<View>(R.id.clAppLanguage).performClick()
        val languages = user.waitForDialog<RadioChoiceDialog>()
        user.waitFor { views(languages.window!!.decorView, RadioButton::class.java).singleOrNull { it.text == "简体中文" } }.performClick()
        languages.findViewById<View>(R.id.tv_dialog_ensure)!!.performClick()
        user.waitFor { home.takeIf { user.top === it } }
        // The SDK follows on the home page: its zh-cn pack comes from the server, its font from the app's assets.
        user.waitFor { ComboApi.packDownloads("zh-cn").takeIf { it > 0 } }
        user.waitFor { MultiLangManager.getString(MultiLangManager.HTTP_TIME_OUT).takeIf { it == "请求超时" } }
        assertNotNull(ComboFontManager.createTypeface(home))
        home.findViewById<View>(R.id.ivUser).performClick()
        val again = open(user.waitForActivity<UserInfoActivity>(), R.id.llSettings)
        assertTrue(texts(again).contains("设置"))
        assertEquals("简体中文", again.findViewById<TextView>(R.id.tvAppLanguage).text.toString())
        // Opened again, the page shows the stored switch.
        assertFalse(again.findViewById<ToggleView>(R.id.toggleVibrate).isChecked())
    }
}
