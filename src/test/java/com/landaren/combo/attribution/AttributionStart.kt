package com.landaren.combo.attribution

import com.appsflyer.AppsFlyerLib
import com.facebook.appevents.AppEventsLogger
import com.landaren.aerial.core.bean.InternalReportEvent
import com.landaren.zennorio.UserRun
import com.tiktok.TikTokBusinessSdk
import com.torvinor.module.platform.data.SDKData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stub.StubServer
import stub.api.AttributionApi

/** Attribution and analytics, from the app's start: the launcher, then the SDK's sign-in. */
@RunWith(RobolectricTestRunner::class)
class AttributionStart {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            StubServer.start()
        }
    }

    /**
     * Signed in on the SDK's login screen, the attribution SDK (AerialOS) uploads the login to its
     * server with the account's id, and AppsFlyer, TikTok and Meta each log it.
     */
    @Test
    fun signedInTheAttributionServerAndEachAttributionServiceGetTheLogin() {
        val user = UserRun()
        user.signIn("player-attribution")
        // The game asks for the consent banner; where the region asks for none, all is granted.
        user.engine("launch_show_consent_banner", """{"level":"privacy"}""", 1)

        val login = InternalReportEvent.EVENT_LOGIN.eventName
        val report = user.waitFor { AttributionApi.reports().firstOrNull { it.get("event_name").asString == login } }
        assertEquals(SDKData.instance.userData!!.openId, report.get("aid").asString)
        assertEquals("Android", report.get("os").asString)
        user.waitFor { TikTokBusinessSdk.trackedEvents().takeIf { login in it } }
        assertTrue(AppsFlyerLib.getInstance().loggedEvents().contains(login))
        assertTrue(AppEventsLogger.loggedEvents().contains(login))
    }
}
