package com.landaren.zennorio.ui

import V3.EnqueueTaskHelper
import android.app.Activity
import android.app.Application
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import app.language2.LanguageManager
import app.util.AppContext
import app.web.RuntimeConfigManager
import com.landaren.combo.config.ConfigCenter
import com.landaren.zennorio.R
import com.landaren.zennorio.commonlib.utils.setApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Job 5: the user page, opened as the home opens it, leads to About and to Settings, whose switch the queue reads. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UserInfoActivityTest {

    private val app get() = RuntimeEnvironment.getApplication()

    private fun <T : Activity> next(type: Class<T>): T {
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(type.name, intent.component!!.className)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    private fun tap(view: View) {
        val now = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1f, 1f, 0))
    }

    @Test
    fun userPageLeadsToAboutAndToSettingsWhoseSwitchTheQueueReads() {
        setApplication(app)
        AppContext.init(app)
        ConfigCenter.init(app)
        RuntimeConfigManager.readCachedConfig(app) { RuntimeConfigManager.parseLocalConfig(it) }
        LanguageManager.setLanguage(app, "en-us")
        val home = Robolectric.buildActivity(Activity::class.java).setup().get()

        UserInfoActivity.start(home, true)
        val user = next(UserInfoActivity::class.java)
        user.findViewById<View>(R.id.llAbout).performClick()
        val about = next(AboutActivity::class.java)
        assertTrue(about.findViewById<TextView>(R.id.appVersionText).text.contains("7.2.0"))

        user.findViewById<View>(R.id.llSettings).performClick()
        val settings = next(SettingsActivity::class.java)
        assertTrue(EnqueueTaskHelper.isVibrateEnabled())
        tap(settings.findViewById(R.id.toggleVibrate))
        assertFalse(EnqueueTaskHelper.isVibrateEnabled())
        // Opened again, the page shows the stored choice.
        SettingsActivity.launch(user)
        assertFalse(next(SettingsActivity::class.java).findViewById<com.landaren.zennorio.commonlib.view.ToggleView>(R.id.toggleVibrate).isChecked())
    }
}
