package com.landaren.zennorio.ui

import android.app.Activity
import android.content.ContextWrapper
import android.content.Intent
import android.net.Uri
import com.android.billingclient.api.StandInBilling
import com.landaren.zennorio.UserRun
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import pay.dialog.PayDialog
import stub.StubServer
import stub.api.GoodsStubApi
import stub.api.WalletStubApi

/** The pay link, as a signed-in player opens it. */
@RunWith(RobolectricTestRunner::class)
class PayLinkTest {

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
        GoodsStubApi.reset()
        StandInBilling.reset()
        user.end()
    }

    /**
     * The link's page closes once routed: the pay panel opens on the page beneath it, on the
     * link's tab (the coins and cards, though the shop also holds an event good).
     */
    @Test
    fun thePayLinkOpensThePanelOnItsTabBeneathTheLink() {
        WalletStubApi.reset(0, 3600, 0)
        GoodsStubApi.gameItems.add(GoodsStubApi.good("cloudgames_event_1", "Event pack", "ITEM_TYPE_GAME", 1, "Tier_1").apply {
            addProperty("sequence", "1")
            addProperty("status", "GAME_ITEM_STATUS_NORMAL")
            addProperty("style", "")
        })
        val home = user.signIn("player-pay-link")
        home.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("cloudysglobal://pay?tab=0")).setClass(home, SchemaActivity::class.java))
        val panel = user.waitFor { (ShadowDialog.getLatestDialog() as? PayDialog)?.takeIf { it.isShowing } }
        var host = panel.context
        while (host is ContextWrapper && host !is Activity) host = host.baseContext
        assertEquals(home, host)
        assertEquals(0, panel.selectedTab)
    }
}
