package com.landaren.gamecloud.pay

import android.app.Application
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.StandInBilling
import app.dialog2.LoadingDialog
import app.pay2.PayViewModel
import app.task.TaskChain
import com.landaren.zennorio.interfaces.pay.http.entity.GoodItemType
import com.landaren.zennorio.interfaces.pay.http.entity.PayItemBean
import java.util.concurrent.TimeUnit
import pay.task.CheckPlayCardTask
import pay.task.PayParams
import stub.api.WalletStubApi
import app.language2.LanguageManager
import app.web.RuntimeConfigManager
import com.landaren.combo.MHYCombo
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.interf.IAccountModule
import com.landaren.zennorio.R
import com.landaren.zennorio.commonlib.utils.AppForegroundTracker
import com.landaren.zennorio.commonlib.utils.setApplication
import com.landaren.zennorio.track.TrackPlayerRecharge
import com.torvinor.framework.Initializer
import com.torvinor.openapi.ComboApplication
import org.junit.After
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
        StandInBilling.reset()
        WalletStubApi.reset(0, 0, 0)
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

    /** The SDK started as the splash starts it: the store prices the shop's goods and the panel opens. */
    @Test
    fun theShopsGoodsOpenThePanel() {
        GoodsStubApi.items.forEach { StandInBilling.addProduct(it["item_id"].asString, BillingClient.ProductType.INAPP, 990_000, "USD") }
        Initializer.start(RuntimeEnvironment.getApplication())
        ServiceLocator.comboCompact!!.updateActivity(activity)
        MHYCombo.init(RuntimeConfigManager.getConfig().miHoYoSdkEnv, "YOUR_GAME_BIZ", "en-us")
        MHYCombo.accountModule()?.realInit(object : IAccountModule.IAccountModuleInitCallback {
            override fun onSuccess(message: String) {}
            override fun onFailed(code: Int, e: Exception) {}
        })
        ServiceLocator.payService!!.pay(activity, source = TrackPlayerRecharge.Source.TopNoticeLowCoin)
        waitFor { ShadowDialog.getLatestDialog() is PayDialog }
        assertTrue(ShadowDialog.getLatestDialog() is PayDialog)
        val goods = ViewModelProvider(activity).get(PayViewModel::class.java).getPayGoods()!!.payItemBeanList!!
        assertEquals(listOf(60L, 300L, 30L), goods.map { it.unit })
    }

    /** The panel's pre-purchase chain refuses a play card once the held days reach the limit. */
    @Test
    fun aPlayCardPastTheLimitIsRefusedBeforeAnyOrder() {
        WalletStubApi.reset(0, 0, TimeUnit.DAYS.toSeconds(180))
        val viewModel = ViewModelProvider(activity).get(PayViewModel::class.java)
        viewModel.activity = activity
        viewModel.fetchWallet()
        waitFor { viewModel.getWallet() != null }
        val card = PayItemBean().apply { goodType = GoodItemType.ITEM_TYPE_PLAY_CARD.name }
        val loading = LoadingDialog(activity, false)
        var failure = 0
        TaskChain<PayParams>(activity, PayParams(payItem = card, loading = loading, needAddToNoticeDialogBlock = {}), "Payment",
            onSuccess = { _, _ -> failure = -1 }, onFailure = { code, _, _, _ -> failure = code })
            .addTask(CheckPlayCardTask(viewModel))
            .restart()
        assertEquals(CheckPlayCardTask.CODE_PLAY_CARD_LIMIT_EXCEEDED, failure)
        assertFalse(loading.isShowing)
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
