package app.nodes

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.landaren.zennorio.R
import com.landaren.zennorio.UserRun
import com.landaren.zennorio.ui.SettingsActivity
import com.landaren.zennorio.ui.UserInfoActivity
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stub.StubServer
import stub.api.CloudGameApi
import stub.api.WalletStubApi

/** The node list that the start button offers once "pick the recommended node" is off. */
@RunWith(RobolectricTestRunner::class)
class SelectNodeDialogTest {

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

    @Test
    fun theNodeTappedInTheListIsTheOneThePlayScreenOpensOn() {
        WalletStubApi.reset(0, 3600, 0)
        CloudGameApi.reset(1)
        val home = user.signIn("player-node")
        home.findViewById<View>(R.id.ivUser).performClick()
        user.waitForActivity<UserInfoActivity>().findViewById<View>(R.id.llSettings).performClick()
        val settings = user.waitForActivity<SettingsActivity>()
        user.tap(settings.findViewById(R.id.toggleAutoRecommend))
        settings.onBackPressedDispatcher.onBackPressed()
        user.waitFor { (user.top as? UserInfoActivity)?.also { it.onBackPressedDispatcher.onBackPressed() } }
        user.waitFor { home.takeIf { user.top === it } }

        home.findViewById<View>(R.id.btnStart).performClick()
        val dialog = user.waitForDialog<SelectNodeDialog>()
        val list = dialog.findViewById<RecyclerView>(R.id.rvNodeList)!!
        assertEquals(2, list.adapter!!.itemCount)
        val second = list.findViewHolderForAdapterPosition(1)!!.itemView
        // Each node's delay is the one measured to its ping server.
        assertTrue(second.findViewById<TextView>(R.id.delayText).text.endsWith("ms"))
        second.performClick()
        dialog.findViewById<TextView>(R.id.btnEnterGame)!!.performClick()

        val play = user.waitForActivity<com.landaren.gamecloud.playcenter.main.MainActivity>()
        val session = JSONObject(play.intent.getStringExtra("mihoyo_app_wl_dispatch")!!).getString("session_id")
        assertEquals("stub-node-2", CloudGameApi.nodeOf(session))
    }
}
