package cdkey.ui

import android.graphics.Rect
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.landaren.zennorio.R
import com.landaren.zennorio.UserRun
import com.landaren.zennorio.ui.UserInfoActivity
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stub.StubServer
import stub.api.WalletStubApi

/** A CD key exchanged on the user page, and its reward shown on the home page. */
@RunWith(RobolectricTestRunner::class)
class CDKeyExchangeDialogTest {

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

    /**
     * An unknown key keeps the dialog open with the server's reason; an issued key is exchanged
     * (the input keeps letters and digits only), and back on the home page its reward notice shows.
     */
    @Test
    fun anIssuedKeyIsExchangedAndItsRewardShowsOnTheHomePage() {
        WalletStubApi.reset(0, 3600, 0)
        WalletStubApi.issueCdKey("APPUI7KEY", 300)
        val home = user.signIn("player-cdkey")
        home.findViewById<View>(R.id.ivUser).performClick()
        val page = user.waitForActivity<UserInfoActivity>()
        page.findViewById<View>(R.id.llCdkeyExchange).performClick()
        val dialog = user.waitForDialog<CDKeyExchangeDialog>()
        // The button takes a key again once its few seconds' wait after the last one are over.
        val exchange = dialog.findViewById<TextView>(R.id.btnExchange)!!
        fun redeem(key: String) {
            dialog.findViewById<EditText>(R.id.etInputCdkey)!!.setText(key)
            user.waitFor { exchange.takeIf { it.isEnabled } }.performClick()
        }

        redeem("NOSUCHKEY1")
        val tip = dialog.findViewById<TextView>(R.id.tvCdkeyExchangeErrorTip)!!
        user.waitFor { tip.takeIf { it.visibility == View.VISIBLE && it.text.isNotEmpty() } }
        // The tip shows whole, in the dialog's own card, with no button row of the common dialog's.
        val seen = Rect()
        assertTrue(dialog.isShowing && tip.getGlobalVisibleRect(seen) && seen.width() == tip.width)
        assertTrue(dialog.findViewById<View>(R.id.ll_dialog_buttons)?.isShown != true)

        redeem("appui-7key")
        user.waitForDialog<ExchangeSuccessDialog>().findViewById<View>(R.id.exchangeSuccessConfirm)!!.performClick()
        page.onBackPressedDispatcher.onBackPressed()
        val reward = user.waitForDialog<GiftRewardDialog>()
        assertTrue(user.top === home && reward.isShowing)
    }
}
