package com.landaren.combo.ad.consent

import android.view.ViewGroup
import android.widget.Button
import com.google.firebase.analytics.FirebaseAnalytics
import com.landaren.combo.ad.consent.privacy.ConsentPrivacyActivity
import com.landaren.zennorio.R
import com.landaren.zennorio.UserRun
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stub.StubServer
import stub.api.ComboApi

/**
 * Job 30, from the app's start: the game asks for the consent banner where the region asks for
 * it; the choice is kept and reaches analytics when the user signs in.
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
    fun bannerWhereTheRegionAsksAcceptAllIsKeptAndAppliedAtSignIn() {
        user.launch()
        user.engine("launch_show_consent_banner", """{"level":"privacy"}""", 1)
        val banner = user.waitForActivity<ConsentPrivacyActivity>()
        // "Accept all" is the container's button beside "accept necessary".
        val container = banner.findViewById<ViewGroup>(R.id.container)
        (0 until container.childCount).map { container.getChildAt(it) }
            .first { it is Button && it.id != R.id.btnAcceptNecessary }.performClick()
        assertEquals(ConsentManager.RETURN_CODE_SHOWN, user.replyTo(1).getInt("ret"))
        assertTrue(banner.isFinishing)

        // The saved choice reaches analytics once the user signs in, and the banner is not asked again.
        user.discord("player-consent")
        user.signedIn()
        val analytics = FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication())
        assertEquals(FirebaseAnalytics.ConsentStatus.GRANTED, analytics.consent()[FirebaseAnalytics.ConsentType.AD_PERSONALIZATION])
        user.engine("launch_show_consent_banner", """{"level":"privacy"}""", 2)
        assertEquals(ConsentManager.RETURN_CODE_NOT_SHOWN, user.replyTo(2).getInt("ret"))
    }
}
