package cdkey.ui

import android.app.Application
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.language2.LanguageManager
import app.web.RuntimeConfigManager
import com.landaren.combo.config.ConfigCenter
import com.landaren.zennorio.R
import com.landaren.zennorio.commonlib.utils.setApplication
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
import com.torvinor.openapi.ComboApplication
import org.robolectric.shadows.ShadowDialog
import stub.StubServer
import stub.api.WalletStubApi

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CDKeyExchangeDialogTest {

    private lateinit var dialog: CDKeyExchangeDialog

    @Before
    fun setUp() {
        StubServer.start()
        val app = RuntimeEnvironment.getApplication()
        setApplication(app)
        // As the app's start does: the combo SDK's config, which the fonts of the dialogs read.
        ComboApplication.sContext = app
        ConfigCenter.init(app)
        RuntimeConfigManager.readCachedConfig(app) { RuntimeConfigManager.parseLocalConfig(it) }
        LanguageManager.setLanguage(app, "en-us")
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        dialog = CDKeyExchangeDialog(activity)
        dialog.show()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun redeem(key: String) {
        dialog.findViewById<EditText>(R.id.etInputCdkey)!!.setText(key)
        dialog.findViewById<TextView>(R.id.btnExchange)!!.performClick()
    }

    @Test
    fun anIssuedKeyIsRedeemedAndTheSuccessDialogReplacesTheInput() {
        WalletStubApi.issueCdKey("APPUI7KEY", 300)
        // The input filter keeps letters and digits only, so the dash never reaches the server.
        redeem("appui-7key")
        waitFor { ShadowDialog.getLatestDialog() is ExchangeSuccessDialog }
        assertFalse(dialog.isShowing)
    }

    @Test
    fun anUnknownKeyKeepsTheDialogOpenWithTheServersReasonShown() {
        redeem("NOSUCHKEY1")
        val tip = dialog.findViewById<TextView>(R.id.tvCdkeyExchangeErrorTip)!!
        waitFor { tip.visibility == View.VISIBLE }
        assertTrue(tip.text.isNotEmpty())
        assertTrue(dialog.isShowing)
        assertEquals(dialog, ShadowDialog.getLatestDialog())
    }

    private fun waitFor(what: () -> Boolean) {
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idle()
            if (what()) return
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }
}
