package app.dialog2

import android.app.Application
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import app.dialog.PopupDialog
import app.dialog.PopupManager
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The popup queue that the home page's and the launch chain's dialogs go through. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BaseDialogTest {

    private val activity by lazy { Robolectric.buildActivity(AppCompatActivity::class.java).setup().get() }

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

    @Test
    fun closingAQueuedPopupLeavesTheShownOneUpAndClosable() {
        val shown = PopupDialog(activity, PopupManager.PRIORITY_HIGH)
        val queued = PopupDialog(activity, PopupManager.PRIORITY_LOW)
        shown.show()
        queued.show()
        shadowOf(Looper.getMainLooper()).idle()
        queued.dismiss()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(PopupManager.isShowing(shown))
        assertFalse(queued.isShowing)

        shown.dismiss()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(shown.isShowing)
    }
}
