package com.landaren.gamecloud.pay

import android.app.Application
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.language2.LanguageManager
import app.web.RuntimeConfigManager
import com.landaren.combo.config.ConfigCenter
import com.landaren.zennorio.R
import com.landaren.zennorio.commonlib.utils.AppForegroundTracker
import com.landaren.zennorio.commonlib.utils.setApplication
import com.landaren.zennorio.track.TrackPlayerRecharge
import com.torvinor.openapi.ComboApplication
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import pay.dialog.PayDialog
import router.Router
import service.ServiceLocator
import stub.StubServer
import stub.api.GoodsStubApi

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PayServiceImplTest {

    private lateinit var activity: AppCompatActivity

    @Before
    fun setUp() {
        StubServer.start()
        val app = RuntimeEnvironment.getApplication()
        setApplication(app)
        ComboApplication.sContext = app
        ConfigCenter.init(app)
        RuntimeConfigManager.readCachedConfig(app) { RuntimeConfigManager.parseLocalConfig(it) }
        LanguageManager.setLanguage(app, "en-us")
        Router.attach(app)
        AppForegroundTracker.init(app)
        activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    }

    @After
    fun tearDown() {
        GoodsStubApi.reset()
    }

    /** The play screen's pay button with a shop that has nothing to sell: a toast, and no panel. */
    @Test
    fun anEmptyShopOpensNoPanelAndSaysSo() {
        GoodsStubApi.items.clear()
        ServiceLocator.payService!!.pay(activity, source = TrackPlayerRecharge.Source.TopNoticeLowCoin)
        waitFor { ShadowToast.getLatestToast() != null }
        val text = ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.toastContent).text
        assertEquals(LanguageManager.translate("get_product_failed"), text.toString())
        assertFalse(ShadowDialog.getLatestDialog() is PayDialog)
    }

    private fun waitFor(what: () -> Boolean) {
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idle()
            if (what()) return
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }
}
