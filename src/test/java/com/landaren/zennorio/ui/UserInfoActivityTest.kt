package com.landaren.zennorio.ui

import V3.EnqueueTaskHelper
import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import area.SelectAreaDialog
import com.dalvivex.sdk.platform.SdkActivity
import com.dalvivex.sdk.platform.coordinator.AccountLoginComboUIEvent
import com.landaren.zennorio.R
import com.landaren.zennorio.main.MiHoYoCloudMainActivity
import com.torvinor.framework.base.SDKConfig
import com.torvinor.module.ua.OverseaProtocolActivity
import com.torvinor.support.localhttp.FontServerModule
import com.torvinor.support.localhttp.LocalHttpManager
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stub.StubServer
import stub.api.WalletStubApi

/**
 * Jobs 5 and 38: the user page, opened from the home page after sign-in, leads to About, to the
 * usage history with its dates, and to Settings, whose switch the queue reads and whose language
 * choice changes the app's texts.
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

    private val app get() = RuntimeEnvironment.getApplication()
    private val opened = ArrayList<Activity>()

    /** Opens an activity the app started; the combo SDK gets it as its activity. */
    @Suppress("UNCHECKED_CAST")
    private fun open(intent: Intent) {
        val component = intent.component ?: return
        val controller = Robolectric.buildActivity(Class.forName(component.className) as Class<Activity>, intent)
        SDKConfig.instance.activity = controller.get()
        opened.add(controller.setup().get())
    }

    /** Drives the main looper in real time (the network runs on threads) until [found] gives a value. */
    private fun <T> waitFor(found: () -> T?): T {
        val end = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < end) {
            found()?.let { return it }
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            shadowOf(app).nextStartedActivity?.let { open(it) }
        }
        throw AssertionError("not reached in time; opened: ${opened.map { it.javaClass.simpleName }}")
    }

    /** The activity of type [T] that the app opens next. */
    private inline fun <reified T : Activity> opens(): T {
        val before = opened.size
        return waitFor { opened.drop(before).filterIsInstance<T>().lastOrNull() }
    }

    private fun texts(view: View): List<String> =
        if (view is TextView) listOf(view.text.toString())
        else (view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { texts(g.getChildAt(it)) } } ?: emptyList()

    private fun tap(view: View) {
        val now = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1f, 1f, 0))
    }

    @After
    fun endGame() {
        FontServerModule.onGameExit()
        LocalHttpManager.getInstance().server?.stop()
    }

    @Test
    fun userPageLeadsToAboutUsageHistorySettingsAndLanguage() {
        // Ten minutes played on free time: the history's one record.
        WalletStubApi.reset(100, 3600, 0)
        WalletStubApi.consume(600)
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "5f3a9c2e71b4d8a0")
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        open(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        // Signed out, the home page asks for a sign-in and then an area; a remembered account skips both.
        val home = waitFor { opened.filterIsInstance<MiHoYoCloudMainActivity>().lastOrNull() }
        val ready = { home.findViewById<View>(R.id.btnStart).isShown.takeIf { it } }
        if (waitFor { opened.lastOrNull() as? SdkActivity ?: ready() } is SdkActivity) {
            AccountLoginComboUIEvent.getPresenter().thirdPartyLogin(7, "player-user", false, null)
        }
        // A new account accepts the agreement first.
        val area = { (ShadowDialog.getLatestDialog() as? SelectAreaDialog)?.takeIf { it.isShowing } }
        (waitFor { opened.lastOrNull() as? OverseaProtocolActivity ?: area() ?: ready() } as? OverseaProtocolActivity)?.let {
            it.findViewById<View>(R.id.checkbox_oversea_protocol_all).performClick()
            it.findViewById<View>(R.id.button_oversea_protocol_confirm).performClick()
        }
        (waitFor { area() ?: ready() } as? SelectAreaDialog)?.findViewById<View>(R.id.btnConfirmSelectArea)?.performClick()
        waitFor(ready)

        home.findViewById<View>(R.id.ivUser).performClick()
        val user = opens<UserInfoActivity>()
        user.findViewById<View>(R.id.llAbout).performClick()
        assertTrue(opens<AboutActivity>().findViewById<TextView>(R.id.appVersionText).text.contains("7.2.0"))

        // The usage history shows the free minutes spent with the date they were played.
        user.findViewById<View>(R.id.llConsumeRecord).performClick()
        val history = opens<ConsumeListActivity>()
        val started = waitFor { texts(history.window.decorView).firstOrNull { it.startsWith("Started: ") } }
        assertTrue(started, Regex("Started: \\d{1,2}/\\d{1,2}/\\d{4} \\d{2}:\\d{2} \\(UTC.*\\)").matches(started))
        assertTrue(texts(history.window.decorView).contains("-10 min"))

        user.findViewById<View>(R.id.llSettings).performClick()
        val settings = opens<SettingsActivity>()
        assertTrue(EnqueueTaskHelper.isVibrateEnabled())
        tap(settings.findViewById(R.id.toggleVibrate))
        assertFalse(EnqueueTaskHelper.isVibrateEnabled())

        // Choosing the second language restarts the home, and the app's texts are in it.
        assertEquals("English", settings.findViewById<TextView>(R.id.tvAppLanguage).text.toString())
        settings.findViewById<View>(R.id.clAppLanguage).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val languages = ShadowDialog.getLatestDialog()
        fun buttons(v: View): List<RadioButton> = if (v is RadioButton) listOf(v)
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { buttons(g.getChildAt(it)) } } ?: emptyList()
        buttons(languages.window!!.decorView).single { it.text == "简体中文" }.performClick()
        languages.findViewById<View>(R.id.tv_dialog_ensure).performClick()
        val restarted = opens<MiHoYoCloudMainActivity>()
        restarted.findViewById<View>(R.id.ivUser).performClick()
        opens<UserInfoActivity>().findViewById<View>(R.id.llSettings).performClick()
        val again = opens<SettingsActivity>()
        assertTrue(texts(again.window.decorView).contains("设置"))
        assertEquals("简体中文", again.findViewById<TextView>(R.id.tvAppLanguage).text.toString())
        // Opened again, the page shows the stored switch.
        assertFalse(again.findViewById<com.landaren.zennorio.commonlib.view.ToggleView>(R.id.toggleVibrate).isChecked())
    }
}
