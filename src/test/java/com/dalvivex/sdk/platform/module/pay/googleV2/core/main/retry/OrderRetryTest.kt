package com.dalvivex.sdk.platform.module.pay.googleV2.core.main.retry

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.StandInBilling
import com.landaren.zennorio.UserRun
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import service.ServiceLocator
import stub.StubServer
import stub.api.GoodsStubApi
import stub.api.OrderStubApi
import stub.api.WalletStubApi

/** Job 17, the retry of unfinished orders, as the home page runs it once the player is in. */
@RunWith(RobolectricTestRunner::class)
class OrderRetryTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            StubServer.start()
        }
    }

    private val user = UserRun()

    @After
    fun end() {
        StandInBilling.reset()
        OrderStubApi.reset()
        user.end()
    }

    /**
     * A cloud good the store paid while the app never verified it (the app was gone): reaching
     * the home page retries it through the cloud-order server, and the good is delivered once.
     */
    @Test
    fun aPaidButUnverifiedGoodIsDeliveredOnceOnTheHomePage() {
        WalletStubApi.reset(0, 3600, 0)
        GoodsStubApi.items.forEach { StandInBilling.addProduct(it["item_id"].asString, BillingClient.ProductType.INAPP, 990_000, "USD") }
        StandInBilling.buy("cloudgames_coin_60")
        user.signIn("player-retry")
        // Verified and delivered, the purchase is consumed: no later retry finds it again.
        user.waitFor { StandInBilling.purchases.isEmpty().takeIf { it } }
        var coins: Long? = null
        ServiceLocator.payService!!.getWalletInfo().subscribe { coins = it.data?.coin?.coinNum }
        assertEquals(60L, user.waitFor { coins })
        assertEquals(listOf(OrderStubApi.PAID), OrderStubApi.statuses())
    }
}
