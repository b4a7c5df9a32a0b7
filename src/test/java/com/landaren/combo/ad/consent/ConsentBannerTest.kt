package com.landaren.combo.ad.consent

import android.view.View
import android.widget.Button
import android.view.ViewGroup
import com.google.firebase.analytics.FirebaseAnalytics
import com.landaren.combo.ad.consent.privacy.ConsentPrivacyActivity
import com.landaren.zennorio.AppUser
import com.landaren.zennorio.R
import com.torvinor.module.ua.OverseaProtocolActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stub.api.ComboApi
import stub.StubServer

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

    @Test
    fun bannerWhereTheRegionAsksAcceptAllIsKeptAndAppliedAtSignIn() {
        val user = AppUser()
        user.engine("launch_show_consent_banner", """{"level":"privacy"}""", 1)
        val banner = user.screen<ConsentPrivacyActivity>()
        // "Accept all" is the container's button beside "accept necessary".
        val container = banner.findViewById<ViewGroup>(R.id.container)
        (0 until container.childCount).map { container.getChildAt(it) }
            .first { it is Button && it.id != R.id.btnAcceptNecessary }.performClick()
        assertEquals(ConsentManager.RETURN_CODE_SHOWN, user.replyTo(1).getInt("ret"))
        assertTrue(banner.isFinishing)

        // The saved choice reaches analytics once the user signs in, and the banner is not asked again.
        user.signIn("player-consent")
        val agreement = user.screen<OverseaProtocolActivity>()
        agreement.findViewById<View>(R.id.checkbox_oversea_protocol_all).performClick()
        agreement.findViewById<View>(R.id.button_oversea_protocol_confirm).performClick()
        user.waitFor {
            FirebaseAnalytics.getInstance(user.app).consent()[FirebaseAnalytics.ConsentType.AD_PERSONALIZATION]
                ?.takeIf { it == FirebaseAnalytics.ConsentStatus.GRANTED }
        }
        user.engine("launch_show_consent_banner", """{"level":"privacy"}""", 2)
        assertEquals(ConsentManager.RETURN_CODE_NOT_SHOWN, user.replyTo(2).getInt("ret"))
    }
}
