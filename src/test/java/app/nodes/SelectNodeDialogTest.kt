package app.nodes

import android.app.Application
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import app.language2.LanguageManager
import app.web.RuntimeConfigManager
import com.landaren.gamecloud.playcenter.bean.NodeInfo
import com.landaren.combo.config.ConfigCenter
import com.landaren.zennorio.R
import com.landaren.zennorio.commonlib.utils.setApplication
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import com.torvinor.openapi.ComboApplication

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SelectNodeDialogTest {

    @Test
    fun theNodeTappedInTheListIsTheOneEnteredAndItsDelayIsShown() {
        val app = RuntimeEnvironment.getApplication()
        setApplication(app)
        // As the app's start does: the combo SDK's config, which the fonts of the dialogs read.
        ComboApplication.sContext = app
        ConfigCenter.init(app)
        RuntimeConfigManager.readCachedConfig(app) { RuntimeConfigManager.parseLocalConfig(it) }
        LanguageManager.setLanguage(app, "en-us")
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val near = NodeInfo("n1", "Near", null, 1, 30, 1, 0, true, 1, emptyList(), selected = true)
        val far = NodeInfo("n2", "Far", null, 3, 250, 4, 9, false, 2, emptyList())
        val entered = mutableListOf<String>()
        val dialog = SelectNodeDialog(activity, listOf(near, far), 60, "t1", 1.0, object : SelectNodeDialog.NodeSelectListener {
            override fun onNodeSelected(nodeInfo: NodeInfo) {
                entered += nodeInfo.nodeId
            }

            override fun onCancel() {
                entered += "cancel"
            }
        }, false)
        dialog.show()
        shadowOf(Looper.getMainLooper()).idle()

        val list = dialog.findViewById<RecyclerView>(R.id.rvNodeList)!!
        val farRow = list.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals("250ms", farRow.findViewById<TextView>(R.id.delayText).text.toString())
        farRow.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(false, true), listOf(near.selected, far.selected))

        dialog.findViewById<TextView>(R.id.btnEnterGame)!!.performClick()
        assertEquals(listOf("n2"), entered)
    }
}
