package com.landaren.zennorio.provider.snapshot

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import app.util.AppContext
import app.web.RuntimeConfigManager
import com.alibaba.android.arouter.launcher.ARouter
import com.landaren.combo.config.ConfigCenter
import com.torvinor.openapi.ComboApplication
import com.landaren.zennorio.commonlib.utils.setApplication
import com.landaren.zennorio.interfaces.arouter.IPageProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import router.Router

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SnapshotPageProviderTest {

    /** The capture tool's path: look the provider up by its route, build params, open, capture, close. */
    @Test
    fun aProviderFoundByItsRouteOpensAndClosesItsPage() {
        Router.attach(RuntimeEnvironment.getApplication())
        val provider = ARouter.getInstance().build("/expectationAlert/expectationAlert").navigation() as IPageProvider
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        provider.openPage(activity, provider.buildParams(mapOf("mock" to "{}")))
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        provider.closePage()
        assertFalse(dialog.isShowing)
    }

    /** The dialog providers routed with it: each, found by its route, opens its dialog on the host and closes it. */
    @Test
    fun eachRoutedDialogProviderOpensItsDialogAndClosesIt() {
        val app = RuntimeEnvironment.getApplication()
        // As the app's start does: the app's own holder and the combo SDK's config (the dialogs' fonts).
        setApplication(app)
        ComboApplication.sContext = app
        ConfigCenter.init(app)
        Router.attach(app)
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // The capture tool's mocked answers; the area provider builds its list from this one.
        val mocks = mapOf("/dispatcher/api/listArea" to """{"data":{"areas":[{"biz_key":"a","name":"Area A","status":1}]}}""")
        listOf(
            "/gameMessage/gameMessage", "/languageSetting/languageSetting", "/refund/refund",
            "/redemptionCode/redemptionCode", "/upgradeAlert/upgradeAlert", "/badNetworkAlert/badNetworkAlert",
            "/areaSetting/areaSetting", "/richTapGuide/richTapGuide", "/gamepadGuide/gamepadGuide",
        ).forEach { route ->
            val provider = ARouter.getInstance().build(route).navigation() as IPageProvider
            provider.openPage(activity, provider.buildParams(mocks))
            shadowOf(Looper.getMainLooper()).idle()
            val dialog = ShadowDialog.getLatestDialog()
            assertTrue(route, dialog.isShowing)
            // A popup-managed dialog is dismissed through the main looper.
            provider.closePage()
            shadowOf(Looper.getMainLooper()).idle()
            assertFalse(route, dialog.isShowing)
        }
    }

    /** Play-screen providers: a kick that is no type 3 shows the one-button message; the panel's float view. */
    @Test
    @Config(application = ComboApplication::class)
    fun playScreenProvidersFoundByRouteShowTheirPages() {
        val app = RuntimeEnvironment.getApplication()
        // what the app's start fills before the capture tool opens a page
        setApplication(app)
        AppContext.init(app)
        Router.attach(app)
        RuntimeConfigManager.readCachedConfig(app) { RuntimeConfigManager.parseLocalConfig(it) }
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val kicked = ARouter.getInstance().build("/serverKickedAlert/serverKickedAlert").navigation() as IPageProvider
        kicked.openPage(activity, kicked.buildParams(emptyMap()) + ("l10nKey" to "server_kicked"))
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        kicked.closePage()
        assertFalse(dialog.isShowing)

        val panel = ARouter.getInstance().build("/gameOperationPanel/gameOperationPanel").navigation() as IPageProvider
        panel.openPage(activity, mapOf("l10nKey" to "floatview_playcard_expired"))
        val decor = activity.window.decorView as ViewGroup
        val root = panel.snapshotScanRoots().single()
        assertEquals(decor, root.parent)
        panel.closePage()
        // the float view leaves the decor view it was added to, so the next page starts bare
        assertEquals(null, root.parent)
        assertTrue(panel.snapshotScanRoots().isEmpty())
    }
}
