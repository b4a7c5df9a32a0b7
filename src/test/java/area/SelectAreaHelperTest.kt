package area

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.adapter.BaseMultiTypeAdapter
import com.landaren.zennorio.R
import com.landaren.zennorio.UserRun
import com.landaren.zennorio.main.MiHoYoCloudMainActivity
import com.landaren.zennorio.main.area.AreaInfo
import com.landaren.zennorio.ui.SettingsActivity
import com.landaren.zennorio.ui.UserInfoActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stub.StubServer

/** The server area chosen in Settings' area picker. */
@RunWith(RobolectricTestRunner::class)
class SelectAreaHelperTest {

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

    private fun settings(home: MiHoYoCloudMainActivity): SettingsActivity {
        home.findViewById<View>(R.id.ivUser).performClick()
        user.waitForActivity<UserInfoActivity>().findViewById<View>(R.id.llSettings).performClick()
        return user.waitForActivity()
    }

    /** The picker lists the recommended area first and selected; another one confirmed brings the same home back in it (its launch mode is singleTask). */
    @Test
    fun anotherAreaConfirmedInThePickerIsTheOneTheAppRunsIn() {
        val home = user.signIn("player-area")
        val settings = settings(home)
        val first = settings.findViewById<TextView>(R.id.tvSetArea).text.toString()
        assertTrue(first.isNotEmpty())
        settings.findViewById<View>(R.id.clSetArea).performClick()
        val dialog = user.waitForDialog<SelectAreaDialog>()
        val list = dialog.findViewById<RecyclerView>(R.id.rvSelectArea)!!
        @Suppress("UNCHECKED_CAST")
        val adapter = list.adapter as BaseMultiTypeAdapter<AreaInfo>
        assertEquals(listOf("os_usa", "os_euro"), adapter.items.map { it.gameId })
        assertEquals(listOf(true, false), adapter.items.map { it.selected })

        // Rows follow the hint header.
        user.waitFor { list.findViewHolderForAdapterPosition(adapter.getHeaderCount() + 1) }.itemView.performClick()
        dialog.findViewById<View>(R.id.btnConfirmSelectArea)!!.performClick()
        user.waitFor { home.takeIf { user.top === it } }
        assertNotEquals(first, settings(home).findViewById<TextView>(R.id.tvSetArea).text.toString())
    }
}
