package com.landaren.combo.ad.consent

import android.view.ViewGroup
import android.widget.Button
import com.facebook.appevents.AppEventsLogger
import com.google.firebase.analytics.FirebaseAnalytics
import com.landaren.aerial.core.bean.InternalReportEvent
import com.landaren.combo.ad.consent.privacy.ConsentPrivacyActivity
import com.landaren.zennorio.R
import com.landaren.zennorio.UserRun
import com.tiktok.TikTokBusinessSdk
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stub.StubServer
import stub.api.AttributionApi
import stub.api.ComboApi

/**
 * From the app's start: signed in before any choice, consent is reported denied; the game
 * asks for the consent banner where the region asks for it, and the choice is reported and kept.
 */
@RunWith(RobolectricTestRunner::class)
class ConsentBannerTest {

    companion object {
        /** Before the application is created: its start already asks the servers, from a region with a consent rule. */
        @BeforeClass
        @JvmStatic
        fun startServer() {
            StubServer.start()
            ComboApi.setClientRegion("DE")
        }

        @AfterClass
        @JvmStatic
        fun leaveRegion() {
            ComboApi.setClientRegion("US")
        }
    }

    private val user = UserRun()

    @After
    fun end() = user.end()

    @Test
    fun consentIsReportedOnlyAfterTheChoiceWhereTheRegionAsksAcceptAllIsKept() {
        user.signIn("player-consent")
        // Signed in before any choice: every consent type is reported denied, and the login goes to
        // the attribution server but to no ad service.
        val analytics = FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication())
        user.waitFor { analytics.consent().takeIf { it.size == 4 } }
        assertTrue(analytics.consent().toString(), analytics.consent().values.all { it == FirebaseAnalytics.ConsentStatus.DENIED })
        val login = InternalReportEvent.EVENT_LOGIN.eventName
        user.waitFor { AttributionApi.reports().firstOrNull { it.get("event_name").asString == login } }
        assertFalse(login in TikTokBusinessSdk.trackedEvents())
        assertFalse(login in AppEventsLogger.loggedEvents())

        user.engine("launch_show_consent_banner", """{"level":"privacy"}""", 1)
        val banner = user.waitForActivity<ConsentPrivacyActivity>()
        // "Accept all" is the container's button beside "accept necessary".
        val container = banner.findViewById<ViewGroup>(R.id.container)
        (0 until container.childCount).map { container.getChildAt(it) }
            .first { it is Button && it.id != R.id.btnAcceptNecessary }.performClick()
        assertEquals(ConsentManager.RETURN_CODE_SHOWN, user.replyTo(1).getInt("ret"))
        assertTrue(banner.isFinishing)

        // The choice is reported at once, the ad services get the login, and the banner is not asked again.
        assertTrue(analytics.consent().toString(), analytics.consent().values.all { it == FirebaseAnalytics.ConsentStatus.GRANTED })
        user.waitFor { TikTokBusinessSdk.trackedEvents().takeIf { login in it } }
        user.waitFor { AppEventsLogger.loggedEvents().takeIf { login in it } }
        user.engine("launch_show_consent_banner", """{"level":"privacy"}""", 2)
        assertEquals(ConsentManager.RETURN_CODE_NOT_SHOWN, user.replyTo(2).getInt("ret"))
    }
}
