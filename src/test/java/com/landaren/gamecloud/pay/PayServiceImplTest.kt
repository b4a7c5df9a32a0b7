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
import com.landaren.gamecloud.pay.module.Type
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
import stub.api.OrderStubApi
import android.content.Intent
import com.dalvivex.sdk.platform.SdkActivity
import account.manager.AccountManager
import com.dalvivex.sdk.platform.callback.LoginCallback
import com.dalvivex.sdk.platform.coordinator.AccountLoginComboUIEvent
import com.dalvivex.sdk.platform.module.login.LoginCallbackParams
import com.dalvivex.sdk.platform.module.login.LoginManager
import app.dialog2.TipDialog
import androidx.recyclerview.widget.RecyclerView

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
        AccountManager.clearCurrentAccount()
        LoginManager.loginCalled = false
        ComboApplication.setGameActivity(null)
        ComboApplication.sCurrentForegroundActivity = null
        OrderStubApi.reset()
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
        openPanel()
        val goods = ViewModelProvider(activity).get(PayViewModel::class.java).getPayGoods()!!.payItemBeanList!!
        assertEquals(listOf(60L, 300L, 30L), goods.map { it.unit })
    }

    /** A signed-in player buys a good in the panel: unpaid, the pay fails and its order stays unpaid; paid (the test's own call), it is verified and delivered. */
    @Test
    fun aBoughtGoodIsDeliveredOnlyOnceTheStoreHasPaid() {
        val list = openPanel().findViewById<RecyclerView>(R.id.psSelect)!!
        ComboApplication.setGameActivity(activity)
        ComboApplication.sCurrentForegroundActivity = activity // as the app's ComboApplication tracks it
        var signedIn = false
        LoginManager.getInstance().login(object : LoginCallback {
            override fun onSuccess(callbackParams: LoginCallbackParams) { signedIn = true }
            override fun onFailed(error: String?) {}
            override fun onCancel() {}
        })
        waitFor { LoginManager.getInstance().logining }
        AccountLoginComboUIEvent.getPresenter().thirdPartyLogin(7, "player-pay", false, null)
        waitFor { signedIn }
        val viewModel = ViewModelProvider(activity).get(PayViewModel::class.java)
        val results = mutableListOf<Type>()
        viewModel.getOrderLiveData().observe(activity) { results += it.type }
        fun buyFirstGood(): Type? {
            list.measure(0, 0); list.layout(0, 0, 2000, 400)
            val before = results.size
            list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
            var next: Intent? = null
            waitFor { next = shadowOf(activity).nextStartedActivity?.takeIf { it.hasExtra("pay") } ?: next; next != null }
            val pay = Robolectric.buildActivity(SdkActivity::class.java, next).create()
            ComboApplication.sCurrentForegroundActivity = pay.get()
            pay.start().resume()
            waitFor { results.size > before }
            ComboApplication.sCurrentForegroundActivity = activity
            return results.getOrNull(before)
        }
        assertEquals(Type.FAILED, buyFirstGood())
        assertEquals(listOf(OrderStubApi.UNPAID), OrderStubApi.statuses())
        StandInBilling.payNext = true
        Thread.sleep(600) // the goods list ignores a second click within 500 ms
        assertEquals(Type.SUCCESS, buyFirstGood())
        assertEquals(listOf(OrderStubApi.UNPAID, OrderStubApi.PAID), OrderStubApi.statuses())
        val tip = ShadowDialog.getShownDialogs().filterIsInstance<TipDialog>().last { it.isShowing }
        assertEquals(LanguageManager.getText("pay_success"), tip.findViewById<TextView>(R.id.tvTitle)!!.text.toString())
        viewModel.fetchWallet()
        waitFor { viewModel.getWallet()?.coin?.coinNum == 60L }
        assertEquals(60L, viewModel.getWallet()!!.coin!!.coinNum)
    }

    private fun openPanel(): PayDialog {
        GoodsStubApi.items.forEach { StandInBilling.addProduct(it["item_id"].asString, BillingClient.ProductType.INAPP, 990_000, "USD") }
        Initializer.start(RuntimeEnvironment.getApplication())
        ServiceLocator.comboCompact!!.updateActivity(activity)
        MHYCombo.init(RuntimeConfigManager.getConfig().miHoYoSdkEnv, "YOUR_GAME_BIZ", "en-us")
        MHYCombo.accountModule()?.realInit(object : IAccountModule.IAccountModuleInitCallback {
            override fun onSuccess(message: String) = ServiceLocator.comboCompact!!.initPayAfterRealInit()
            override fun onFailed(code: Int, e: Exception) {}
        })
        ServiceLocator.payService!!.pay(activity, source = TrackPlayerRecharge.Source.TopNoticeLowCoin)
        waitFor { ShadowDialog.getLatestDialog() is PayDialog }
        return ShadowDialog.getLatestDialog() as PayDialog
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
