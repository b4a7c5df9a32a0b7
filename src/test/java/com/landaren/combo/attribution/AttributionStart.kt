package com.landaren.combo.attribution

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import com.appsflyer.AppsFlyerLib
import com.dalvivex.sdk.platform.SdkActivity
import com.dalvivex.sdk.platform.coordinator.AccountLoginComboUIEvent
import com.facebook.appevents.AppEventsLogger
import com.landaren.aerial.core.bean.InternalReportEvent
import com.tiktok.TikTokBusinessSdk
import com.torvinor.framework.base.SDKConfig
import com.torvinor.module.platform.data.SDKData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stub.StubServer
import stub.api.AttributionApi
import java.time.Duration

/** Job 30, attribution and analytics, from the app's start: the launcher, then the SDK's sign-in. */
@RunWith(RobolectricTestRunner::class)
class AttributionStart {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            StubServer.start()
        }
    }

    private val opened = ArrayList<Activity>()

    @Suppress("UNCHECKED_CAST")
    private fun open(intent: Intent) {
        val component = intent.component ?: return
        val controller = Robolectric.buildActivity(Class.forName(component.className) as Class<Activity>, intent)
        SDKConfig.instance.activity = controller.get()
        opened.add(controller.setup().get())
    }

    /** Drives the main looper in real time (the network runs on threads) until [found] gives a value. */
    private fun <T> waitFor(found: () -> T?): T {
        val end = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < end) {
            found()?.let { return it }
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.let { open(it) }
        }
        throw AssertionError("not reached in time")
    }

    /**
     * Signed in on the SDK's login screen, the attribution SDK (AerialOS) uploads the login to its
     * server with the account's id, and AppsFlyer, TikTok and Meta each log it.
     */
    @Test
    fun signedInTheAttributionServerAndEachAttributionServiceGetTheLogin() {
        val app = RuntimeEnvironment.getApplication()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "5f3a9c2e71b4d8a0")
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        open(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)

        waitFor { opened.lastOrNull() as? SdkActivity }
        AccountLoginComboUIEvent.getPresenter().thirdPartyLogin(7, "player-attribution", false, null)

        val login = InternalReportEvent.EVENT_LOGIN.eventName
        val report = waitFor { AttributionApi.reports().firstOrNull { it.get("event_name").asString == login } }
        assertEquals(SDKData.instance.userData!!.openId, report.get("aid").asString)
        assertEquals("Android", report.get("os").asString)
        waitFor { TikTokBusinessSdk.trackedEvents().takeIf { login in it } }
        assertTrue(AppsFlyerLib.getInstance().loggedEvents().contains(login))
        assertTrue(AppEventsLogger.loggedEvents().contains(login))
    }
}
