package com.landaren.zennorio.provider.snapshot

import android.app.Activity
import android.app.Application
import com.alibaba.android.arouter.launcher.ARouter
import com.landaren.zennorio.interfaces.arouter.IPageProvider
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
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
}
