package com.landaren.zennorio.ui

import android.Manifest
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import com.landaren.zennorio.main.MiHoYoCloudMainActivity
import com.landaren.zennorio.main.page.MainGameHomePage
import com.landaren.zennorio.os.combo.OSCombo
import com.torvinor.framework.base.SDKConfig
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stub.StubServer

/**
 * The manifest's Application starts, the launcher splash goes through its agreement and the
 * SDK's start (OSCombo found as the ComboCompact through the app's route tables) and opens the main
 * activity, which shows its home page. It runs in a JVM of its own (the pom's "start" execution):
 * the whole app's background work (local font server, log reports) would reach the other tests.
 */
@RunWith(RobolectricTestRunner::class)
class SplashStart {

    @Test
    fun splashOpensMainWithHomePage() {
        StubServer.start()
        val app = RuntimeEnvironment.getApplication()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "5f3a9c2e71b4d8a0")
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(SplashActivity::class.java.name, launch.component!!.className)

        val splash = Robolectric.buildActivity(SplashActivity::class.java, launch).setup().get()
        var next = shadowOf(app).nextStartedActivity
        val end = System.currentTimeMillis() + 8000
        while (next?.component?.className != MiHoYoCloudMainActivity::class.java.name && System.currentTimeMillis() < end) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            next = shadowOf(app).nextStartedActivity ?: next
        }
        assertEquals(MiHoYoCloudMainActivity::class.java.name, next?.component?.className)
        assertSame(OSCombo::class.java, service.ServiceLocator.comboCompact!!.javaClass)
        assertSame(splash, SDKConfig.instance.activity)

        val controller = Robolectric.buildActivity(MiHoYoCloudMainActivity::class.java, next).setup()
        assertTrue(splash.isFinishing)
        assertNotNull(find(controller.get().window.decorView) { it is MainGameHomePage })
        // The user leaves the app: in the background it stops its local server.
        controller.pause().stop()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun find(view: View, match: (View) -> Boolean): View? =
        if (match(view)) view
        else (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it), match) } }
}
