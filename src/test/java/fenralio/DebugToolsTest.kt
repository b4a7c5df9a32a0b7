package fenralio

import android.content.Context
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.combo.CloudDefaultConfig
import app.floatingwidget.FloatingBallView
import com.landaren.zennorio.DebuggableBuild
import com.landaren.zennorio.R
import com.landaren.zennorio.UserRun
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWindowManagerImpl
import stub.StubServer
import java.time.Duration

/** The debug tools, on the debuggable build from the app's start. */
@RunWith(DebuggableBuild::class)
class DebugToolsTest {

    companion object {
        /** Before the application is created: its start already asks the servers. */
        @BeforeClass
        @JvmStatic
        fun startServer() {
            StubServer.start()
        }
    }

    private val run = UserRun()

    @After
    fun endGame() = run.end()

    /** The app's windows: its activities' and the overlays it adds itself. */
    private fun windows(): List<View> =
        Shadow.extract<ShadowWindowManagerImpl>(RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE)).views

    private fun View.withText(text: String): View? = when {
        this is TextView && this.text.toString() == text -> this
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).withText(text) }
        else -> null
    }

    private fun <T : View> View.first(type: Class<T>): T? = when {
        type.isInstance(this) -> type.cast(this)
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).first(type) }
        else -> null
    }

    /** A user's pause: the app's buttons take one tap in half a second. */
    private fun pause() = repeat(12) {
        Thread.sleep(50)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
    }

    /** Picks the last row (custom) of the server select's choice and types [port] into its input. */
    private fun typePort(dialog: ServerSelectDialog, port: String) {
        pause()
        dialog.findViewById<View>(R.id.tvPort)!!.performClick()
        val choice = ShadowDialog.getLatestDialog() as AlertDialog
        shadowOf(choice.listView).performItemClick(choice.listView.count - 1)
        val input = run.waitFor { (ShadowDialog.getLatestDialog() as AlertDialog).takeIf { it != choice } }
        input.window!!.decorView.first(EditText::class.java)!!.setText(port)
        input.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * The debuggable build shows the floating ball; a tap opens the panel of pages. Server select
     * (from the business page) shows the saved IP and port and keeps a typed port, refusing one
     * that is no number; A/B select opens; the inspector lists the app's requests; the track log
     * lists the app's track points; back on the panel closes it, the ball stays.
     */
    @Test
    fun theBallOpensThePanelWithServerSelectAbSelectInspectorAndTrackLog() {
        run.launch()

        val ball = run.waitFor { windows().firstOrNull { it is FloatingBallView } }
        ball.findViewById<View>(R.id.clickArea).performClick()
        val panel = run.waitFor { windows().firstOrNull { it.withText("Business debug") != null && it.withText("Track log") != null } } as ViewGroup

        (panel.withText("Business debug")!!.parent as View).performClick()
        val business = panel.getChildAt(panel.childCount - 1)
        business.findViewById<View>(R.id.mParamsWeLink).performClick()
        var select = ShadowDialog.getLatestDialog() as ServerSelectDialog
        typePort(select, "90x0")
        assertEquals("请输入数字", ShadowToast.getTextOfLatestToast())
        assertEquals("Port:", select.findViewById<TextView>(R.id.tvPort)!!.text.toString())
        typePort(select, "9010")
        select.findViewById<View>(R.id.btEnsure)!!.performClick()
        assertEquals(9010, CloudDefaultConfig.defaultConfigMap["port"])
        pause()
        business.findViewById<View>(R.id.mParamsWeLink).performClick()
        select = ShadowDialog.getLatestDialog() as ServerSelectDialog
        assertEquals("Port:9010", select.findViewById<TextView>(R.id.tvPort)!!.text.toString())
        select.dismiss()

        business.findViewById<View>(R.id.btnAbTest).performClick()
        val abSelect = ShadowDialog.getLatestDialog()
        assertTrue(abSelect is SelectAbTestDialog && abSelect.isShowing)
        abSelect.dismiss()
        business.withText("<")!!.performClick()

        // The inspector's network log lists the app's requests; its track log the app's track points.
        for (page in listOf("Network log", "Track log")) {
            (panel.getChildAt(0).withText(page)!!.parent as View).performClick()
            val shown = panel.getChildAt(panel.childCount - 1)
            val rows = shown.first(RecyclerView::class.java)!!.adapter!!
            run.waitFor { rows.itemCount.takeIf { it > 0 } }
            shown.withText("<")!!.performClick()
        }

        panel.getChildAt(0).withText("<")!!.performClick()
        assertFalse(windows().contains(panel))
        assertTrue(windows().any { it is FloatingBallView })
    }
}
