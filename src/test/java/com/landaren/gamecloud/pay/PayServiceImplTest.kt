package com.landaren.gamecloud.pay

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.dialog2.LoadingDialog
import app.dialog2.TipDialog
import app.language2.LanguageManager
import app.pay2.PayViewModel
import app.task.TaskChain
import com.android.billingclient.api.StandInBilling
import com.landaren.gamecloud.pay.module.Type
import com.landaren.zennorio.R
import com.landaren.zennorio.UserRun
import com.landaren.zennorio.interfaces.pay.http.entity.GoodItemType
import com.landaren.zennorio.interfaces.pay.http.entity.PayItemBean
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import pay.dialog.PayDialog
import pay.task.CheckPlayCardTask
import pay.task.PayParams
import stub.StubServer
import stub.api.GoodsStubApi
import stub.api.OrderStubApi
import stub.api.WalletStubApi

/**
 * The pay panel, as the home page's wallet opens it: the app starts and a player signs in
 * with Discord (a store purchase needs an account), confirms the area and taps the coins' buy
 * button.
 */
@RunWith(RobolectricTestRunner::class)
class PayServiceImplTest {

    companion object {
        /** Before the application is created: its start already asks the servers. */
        @BeforeClass
        @JvmStatic
        fun startServer() {
            StubServer.start()
        }
    }

    private val user = UserRun()
    private lateinit var activity: AppCompatActivity

    @Before
    fun setUp() {
        activity = user.signIn("player-pay")
    }

    @After
    fun tearDown() {
        user.signOut()
        user.end()
        GoodsStubApi.reset()
        OrderStubApi.reset()
        StandInBilling.reset()
        WalletStubApi.reset(0, 0, 0)
    }

    /** The wallet's buy button for coins. */
    private fun tapBuyCoins() {
        val buy = activity.findViewById<View>(R.id.btnBuyCloudCoin)
        user.waitFor { buy.isShown.takeIf { it } }
        buy.performClick()
    }

    /** With a shop that has nothing to sell: a toast, and no panel. */
    @Test
    fun anEmptyShopOpensNoPanelAndSaysSo() {
        GoodsStubApi.items.clear()
        tapBuyCoins()
        val said = LanguageManager.translate("get_product_failed")
        user.waitFor { shadowOf(RuntimeEnvironment.getApplication()).shownToasts.firstOrNull { it.view?.findViewById<TextView>(R.id.toastContent)?.text?.toString() == said } }
        assertFalse(ShadowDialog.getLatestDialog() is PayDialog)
    }

    /** The store prices the shop's goods from its own catalogue and the panel opens, showing each price. */
    @Test
    fun theShopsGoodsOpenThePanel() {
        val panel = openPanel()
        val goods = ViewModelProvider(activity).get(PayViewModel::class.java).getPayGoods()!!.payItemBeanList!!
        assertEquals(listOf(60L, 300L, 30L), goods.map { it.unit })
        listOf("\$0.99", "\$4.99", "\$14.99").forEach { user.withText(panel.window!!.decorView, it) }
    }

    /** The player buys a good in the panel: unpaid, the pay fails and its order stays unpaid; paid (the test's own call), it is verified and delivered. */
    @Test
    fun aBoughtGoodIsDeliveredOnlyOnceTheStoreHasPaid() {
        val list = openPanel().findViewById<RecyclerView>(R.id.psSelect)!!
        val viewModel = ViewModelProvider(activity).get(PayViewModel::class.java)
        val results = mutableListOf<Type>()
        viewModel.getOrderLiveData().observe(activity) { results += it.type }
        fun buyFirstGood(): Type? {
            list.measure(0, 0); list.layout(0, 0, 2000, 400)
            val before = results.size
            list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
            // The store's pay page opens over the panel; the app goes on once it answers.
            user.waitFor { (results.size > before).takeIf { it } }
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
        user.waitFor { (viewModel.getWallet()?.coin?.coinNum == 60L).takeIf { it } }
        assertEquals(60L, viewModel.getWallet()!!.coin!!.coinNum)
    }

    private fun openPanel(): PayDialog {
        tapBuyCoins()
        return user.waitFor { ShadowDialog.getLatestDialog() as? PayDialog }
    }

    /** The panel's pre-purchase chain refuses a play card once the held days reach the limit. */
    @Test
    fun aPlayCardPastTheLimitIsRefusedBeforeAnyOrder() {
        WalletStubApi.reset(0, 0, TimeUnit.DAYS.toSeconds(180))
        val viewModel = ViewModelProvider(activity).get(PayViewModel::class.java)
        viewModel.activity = activity
        viewModel.fetchWallet()
        user.waitFor { viewModel.getWallet()?.playCard?.remainingSeconds?.takeIf { it > 0 } }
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
}
