package app.dialog2

import android.app.Application
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.dialog.PopupDialog
import app.dialog.PopupManager
import app.language2.LanguageManager
import app.web.RuntimeConfigManager
import com.landaren.zennorio.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BaseDialogTest {

    private lateinit var activity: AppCompatActivity

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        RuntimeConfigManager.readCachedConfig(app) { RuntimeConfigManager.parseLocalConfig(it) }
        LanguageManager.setLanguage(app, "en-us")
        activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    }

    @Test
    fun messageDialogShowsItsTextsAndEnsureRunsItsCallbackThenCloses() {
        var ensured = false
        val dialog = MessageRemarkDialog(activity).apply {
            setTitleRaw("Title")
            message = "Body"
            setCancelVisibleFlag(false)
            setOnEnsure { ensured = true }
        }
        dialog.show()
        shadowOf(Looper.getMainLooper()).idle()
        val root = dialog.window!!.decorView
        assertEquals("Title", root.findViewById<TextView>(R.id.titleTv).text.toString())
        assertEquals("Body", root.findViewById<TextView>(R.id.tv_message).text.toString())
        assertEquals(View.GONE, root.findViewById<View>(R.id.tv_remark).visibility)
        assertEquals(View.GONE, root.findViewById<View>(R.id.tv_dialog_cancel).visibility)
        val ensure = root.findViewById<TextView>(R.id.tv_dialog_ensure)
        assertTrue(ensure.text.isNotEmpty())

        ensure.performClick()
        assertTrue(ensured)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun popupsWaitWhileDisabledThenShowByPriorityOneAtATime() {
        val low = PopupDialog(activity, PopupManager.PRIORITY_LOW)
        val high = PopupDialog(activity, PopupManager.PRIORITY_HIGH)
        PopupManager.switchEnable(false)
        low.show()
        high.show()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(low.isShowing || high.isShowing)

        PopupManager.switchEnable(true)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(high.isShowing)
        assertFalse(low.isShowing)

        high.dismiss()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(high.isShowing)
        assertTrue(low.isShowing)
        low.dismiss()
        shadowOf(Looper.getMainLooper()).idle()
    }
}
