package com.dalvivex.sdk.platform.module.pay

import android.view.View
import android.webkit.WebView
import com.android.billingclient.api.StandInBilling
import com.dalvivex.sdk.platform.module.pay.webcheckout.ui.WebCheckoutJsBridge
import com.dalvivex.sdk.platform.module.pay.webcheckout.ui.WebCheckoutWebActivity
import com.landaren.astrolabe.crypto.CryptoUtils
import com.landaren.combo.AlertActivity
import com.landaren.gamecloud.playcenter.main.MainActivity
import com.landaren.prinevia.ClientCore
import com.landaren.zennorio.R
import com.landaren.zennorio.UserRun
import com.torvinor.module.platform.utils.PlatformTools
import java.util.Collections
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import service.ServiceLocator
import stub.StubServer
import stub.api.CloudGameApi
import stub.api.OrderStubApi
import stub.api.WalletStubApi

/**
 * The store purchase: the game's pay (login_pay, sent over the play screen's game-data
 * channel) through Google Play, or through web checkout where the billing rules name it for the
 * store's country; and the retry of a purchase the store paid and the app never verified.
 */
@RunWith(RobolectricTestRunner::class)
class StoreOrderTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            StubServer.start()
        }

        const val GEMS = """{"amount":99,"product_id":"hk4e_gem_60","currency":"USD","product_name":"60 gems","product_desc":"gems","order_id":"cp-1","price_tier":"Tier_1"}"""
    }

    private val user = UserRun()

    /** What the game received from the app, decrypted. */
    private val received = Collections.synchronizedList(ArrayList<String>())

    @After
    fun end() {
        ClientCore.game = null
        StandInBilling.reset()
        OrderStubApi.reset()
        user.signOut()
        user.end()
    }

    /** Signed in, from the home page's start button to a playing game. */
    private fun play(player: String): ClientCore {
        WalletStubApi.reset(0, 3600, 0)
        CloudGameApi.reset(1)
        ClientCore.game = object : ClientCore.GameEndpoint {
            override fun onAppData(core: ClientCore, name: String, data: ByteArray) {
                received += CryptoUtils.decrypt(String(data))
            }
        }
        user.play(user.signIn(player))
        return user.waitFor { ClientCore.current()?.takeIf { it.isPlaying } }
    }

    /** The game calls the SDK over the game-data channel, as a game does. */
    private fun ClientCore.call(index: Int, function: String, params: String) {
        val call = JSONObject().put("f", "invoke").put("i", index)
            .put("p", JSONObject().put("f", function).put("p", params).toString())
        deliverGameData("SDK", CryptoUtils.encrypt(call.toString()).toByteArray())
    }

    /** The SDK's answer to the game's call [index], once its pay screen has closed on the game's. */
    private fun answer(index: Int): JSONObject = user.waitFor {
        received.toList().map { JSONObject(it) }
            .firstOrNull { it.getString("f") == "on_get_invoke_response" && JSONObject(it.getString("p")).getInt("index") == index }
            ?.let { JSONObject(JSONObject(it.getString("p")).getString("data")) }
    }.also { user.waitForActivity<MainActivity>() }

    /**
     * The game's pay: the combo server orders the product for the signed-in player and the pay
     * SDK buys it. A good the server sells no more is refused: the SDK's native alert
     * tells the server's reason, and its OK hands the game the failure. In a US store through
     * Google Play: unpaid it fails; paid (the test's own call to the store), the receipt is
     * verified and the purchase consumed. In a Korean store, where the billing rules name web
     * checkout and the server offers a web cashier, on the checkout page: its payment completes
     * the order, its close cancels the next one. A game entered under another account than the
     * signed-in one may not pay: the alert asks the player to sign in again.
     */
    @Test
    fun theGamesPayIsBoughtInTheStoreOrOnTheCheckoutPageOfItsCountry() {
        val core = play("player-game-pay")
        core.call(10, "login_pay", GEMS.replace("hk4e_gem_60", "hk4e_gem_bundle_1"))
        val alert = user.waitForActivity<AlertActivity>()
        user.withText(alert.window.decorView, "This item is no longer on sale.")
        user.withText(alert.window.decorView, PlatformTools.getString("tips_ok")).performClick()
        assertEquals(-109, answer(10).getInt("ret"))
        core.call(11, "login_pay", GEMS)
        assertEquals(-107, answer(11).getInt("ret"))
        StandInBilling.payNext = true
        core.call(12, "login_pay", GEMS)
        assertEquals(0, answer(12).getInt("ret"))
        assertTrue(StandInBilling.purchases.isEmpty())

        StandInBilling.countryCode = "KR"
        fun checkoutPage(): Pair<WebCheckoutJsBridge, String> {
            val page = user.waitForActivity<WebCheckoutWebActivity>()
            val web = user.waitFor { page.window.decorView.findWebView()?.takeIf { shadowOf(it).lastLoadedUrl != null } }
            val params = JSONObject(android.net.Uri.parse(shadowOf(web).lastLoadedUrl).getQueryParameter("payment_params")!!)
            return shadowOf(web).getJavascriptInterface("MiHoYoSDKInvoke") as WebCheckoutJsBridge to params.getString("order_no")
        }
        core.call(21, "login_pay", GEMS)
        val (page, orderNo) = checkoutPage()
        page.execCmd("pay_ready")
        page.execCmd("pay_success?order_id=$orderNo")
        assertEquals("mdkos pay success: $orderNo", answer(21).getString("msg"))
        core.call(22, "login_pay", GEMS)
        val (next, _) = checkoutPage()
        next.execCmd("pay_ready")
        next.execCmd("close")
        assertTrue(answer(22).getInt("ret") != 0)

        core.call(31, "login_enter_game", """{"role_id":"1001","server_id":"os_usa","account_id":"1"}""")
        core.call(32, "login_pay", GEMS)
        val mismatch = user.waitForActivity<AlertActivity>()
        user.withText(mismatch.window.decorView, PlatformTools.getString("pay_aid_uid_mismatch_tips"))
        user.withText(mismatch.window.decorView, PlatformTools.getString("login_again")).performClick()
        assertEquals("mdkos pay failed cause: account id mismatch.", answer(32).getString("msg"))
    }

    private fun View.findWebView(): WebView? = when (this) {
        is WebView -> this
        is android.view.ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).findWebView() }
        else -> null
    }

    /**
     * The retry of unfinished orders, as the home page runs it once the player is in: a cloud good
     * the store paid while the app never verified it (the app was gone) is retried through the
     * cloud-order server and delivered once; so it is when the store also holds a game good that
     * the app can't reissue (the game's own order data is not on this device), which stays held.
     */
    @Test
    fun aPaidButUnverifiedGoodIsDeliveredOnceOnTheHomePage() {
        WalletStubApi.reset(0, 3600, 0)
        fun retried(vararg held: String, signIn: () -> Unit = { user.signIn("player-retry") }): Long {
            held.forEach { StandInBilling.buy(it) }
            signIn()
            // Verified and delivered, the purchase is consumed: no later retry finds it again.
            user.waitFor { StandInBilling.purchases.none { it.products[0].startsWith("cloudgames") }.takeIf { it } }
            var coins: Long? = null
            ServiceLocator.payService!!.getWalletInfo().subscribe { coins = it.data?.coin?.coinNum }
            return user.waitFor { coins }
        }
        assertEquals(60L, retried("cloudgames_coin_60"))
        assertEquals(listOf(OrderStubApi.PAID), OrderStubApi.statuses())
        user.signOut()
        user.end()
        // The home page stays up, signed out: the player signs in again on its login button.
        assertEquals(120L, retried("cloudgames_coin_60", "hk4e_gem_60") {
            user.top.findViewById<View>(R.id.btnLogin).performClick()
            user.discord("player-retry")
            user.signedIn()
        })
        assertEquals(listOf(OrderStubApi.PAID, OrderStubApi.PAID), OrderStubApi.statuses())
        assertEquals(listOf("hk4e_gem_60"), StandInBilling.purchases.map { it.products[0] })
    }
}
