package com.landaren.zennorio.provider.snapshot

import android.view.ViewGroup
import com.alibaba.android.arouter.launcher.ARouter
import com.landaren.zennorio.UserRun
import com.landaren.zennorio.interfaces.arouter.IPageProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import stub.StubServer

/** The page providers that the capture tool finds by their routes in the running app. */
@RunWith(RobolectricTestRunner::class)
class SnapshotPageProviderTest {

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

    private fun provider(route: String) = ARouter.getInstance().build(route).navigation() as IPageProvider

    /**
     * The capture tool's path on the home page: each dialog provider, found by its route, opens
     * its dialog with the tool's params and closes it; the play panel's float view leaves the
     * decor view it was added to, so the next page starts bare.
     */
    @Test
    fun eachRoutedProviderOpensItsPageOnTheHomeAndClosesIt() {
        val home = user.signIn("player-snapshot")
        // The capture tool's mocked answers; the area provider builds its list from this one.
        val mocks = mapOf("mock" to "{}", "/dispatcher/api/listArea" to """{"data":{"areas":[{"biz_key":"a","name":"Area A","status":1}]}}""")
        listOf(
            "/expectationAlert/expectationAlert", "/gameMessage/gameMessage", "/languageSetting/languageSetting",
            "/refund/refund", "/redemptionCode/redemptionCode", "/upgradeAlert/upgradeAlert",
            "/badNetworkAlert/badNetworkAlert", "/areaSetting/areaSetting", "/richTapGuide/richTapGuide",
            "/gamepadGuide/gamepadGuide", "/serverKickedAlert/serverKickedAlert",
        ).forEach { route ->
            val provider = provider(route)
            val before = ShadowDialog.getLatestDialog()
            provider.openPage(home, provider.buildParams(mocks) + ("l10nKey" to "server_kicked"))
            val dialog = user.waitFor { ShadowDialog.getLatestDialog()?.takeIf { it !== before && it.isShowing } }
            // A popup-managed dialog is dismissed through the main looper.
            provider.closePage()
            user.waitFor<Boolean> { (!dialog.isShowing).takeIf { it } }
        }

        val panel = provider("/gameOperationPanel/gameOperationPanel")
        panel.openPage(home, mapOf("l10nKey" to "floatview_playcard_expired"))
        val root = panel.snapshotScanRoots().single()
        assertEquals(home.window.decorView as ViewGroup, root.parent)
        panel.closePage()
        assertEquals(null, root.parent)
        assertTrue(panel.snapshotScanRoots().isEmpty())
    }
}
