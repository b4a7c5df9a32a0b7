package area

import android.app.Application
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import app.adapter.BaseMultiTypeAdapter
import app.input.WalletDataCenter
import app.language2.LanguageManager
import app.web.RuntimeConfigManager
import com.landaren.combo.config.ConfigCenter
import com.landaren.zennorio.R
import com.landaren.zennorio.commonlib.utils.SPUtils
import com.landaren.zennorio.commonlib.utils.setApplication
import com.landaren.zennorio.main.area.AreaInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import com.torvinor.openapi.ComboApplication
import org.robolectric.shadows.ShadowDialog
import stub.StubServer

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SelectAreaHelperTest {

    @Test
    fun theLaunchersAreaPickerListsTheRecommendedAreaFirstAndSavesTheOneConfirmed() {
        StubServer.start()
        val app = RuntimeEnvironment.getApplication()
        setApplication(app)
        // As the app's start does: the combo SDK's config, which the fonts of the dialogs read.
        ComboApplication.sContext = app
        ConfigCenter.init(app)
        RuntimeConfigManager.readCachedConfig(app) { RuntimeConfigManager.parseLocalConfig(it) }
        LanguageManager.setLanguage(app, "en-us")
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        var confirmed: Pair<String, String>? = null

        SelectAreaHelper.selectAndConfirmArea(activity, onConfirmed = { old, new -> confirmed = old to new })
        val dialog = waitFor { ShadowDialog.getLatestDialog() as? SelectAreaDialog }
        val list = dialog.findViewById<RecyclerView>(R.id.rvSelectArea)!!
        @Suppress("UNCHECKED_CAST")
        val adapter = list.adapter as BaseMultiTypeAdapter<AreaInfo>
        assertEquals(listOf("os_usa", "os_euro"), adapter.items.map { it.gameId })
        assertEquals(listOf(true, false), adapter.items.map { it.selected })

        // Rows follow the hint header; choosing the second area moves the one selection there.
        list.findViewHolderForAdapterPosition(adapter.getHeaderCount() + 1)!!.itemView.performClick()
        assertEquals(listOf(false, true), adapter.items.map { it.selected })
        dialog.findViewById<android.view.View>(R.id.btnConfirmSelectArea)!!.performClick()
        // The confirm turns popups back on through the popup queue's handler.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("" to "os_euro", confirmed)
        assertEquals("os_euro", WalletDataCenter.getProductId())
        assertEquals("os_euro", SPUtils.getPreferences().getString("key_previous_area_game_id", ""))
        assertFalse(dialog.isShowing)
    }

    private fun <T> waitFor(what: () -> T?): T {
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idle()
            what()?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }
}
