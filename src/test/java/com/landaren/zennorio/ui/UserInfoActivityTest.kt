package com.landaren.zennorio.ui

import android.view.View
import androidx.activity.ComponentActivity
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.landaren.zennorio.R
import com.landaren.zennorio.UserRun
import com.landaren.zennorio.commonlib.view.ToggleView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stub.StubServer
import stub.api.WalletStubApi

/** Job 5: the user page the home page's user button opens, and the pages it leads to. */
@RunWith(RobolectricTestRunner::class)
class UserInfoActivityTest {

    companion object {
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

    /**
     * About shows the version, the FAQ its answers; a setting turned off stays off when Settings
     * opens again; the consumption history shows the server's record.
     */
    @Test
    fun theUserPageLeadsToAboutFaqSettingsThatKeepAChoiceAndTheHistory() {
        WalletStubApi.reset(0, 3600, 0)
        WalletStubApi.consume(600)
        val home = user.signIn("player-user")
        home.findViewById<View>(R.id.ivUser).performClick()
        val page = user.waitForActivity<UserInfoActivity>()

        val about = open(page, R.id.llAbout) as AboutActivity
        assertTrue(about.findViewById<TextView>(R.id.appVersionText).text.contains("7.2.0"))
        back(about)
        val faq = open(page, R.id.llUnderstand) as UnderstandActivity
        assertTrue(faq.findViewById<TextView>(R.id.zennoRioIntroductionContent1).text.isNotEmpty())
        back(faq)

        val settings = open(page, R.id.llSettings) as SettingsActivity
        val vibrate = settings.findViewById<ToggleView>(R.id.toggleVibrate)
        assertTrue(vibrate.isChecked())
        user.tap(vibrate)
        back(settings)
        val again = open(page, R.id.llSettings) as SettingsActivity
        assertFalse(again.findViewById<ToggleView>(R.id.toggleVibrate).isChecked())
        back(again)

        val history = open(page, R.id.llConsumeRecord) as ConsumeListActivity
        val list = history.findViewById<RecyclerView>(R.id.mRvConsumeList)
        val row = user.waitFor { list.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<TextView>(R.id.tvAmount) }
        assertEquals("-10", row.text.toString())
    }
}
