package com.torvinor.module.ua

import android.view.View
import app.input.UserSession
import com.dalvivex.sdk.platform.SdkActivity
import com.landaren.combo.ConfirmActivity
import com.landaren.combo.framework.ModulesManager
import com.landaren.combo.language.MultiLangManager
import com.landaren.zennorio.R
import com.landaren.zennorio.UserRun
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stub.StubServer

/**
 * From the app's start: a user signed in on the SDK's screen who has not accepted the
 * agreement version the server serves is shown it; refusing asks to confirm and leaves them signed
 * out. (Accepting lets them in: UserRun's sign-in goes through it.)
 */
@RunWith(RobolectricTestRunner::class)
class UAModuleTest {

    companion object {
        /** Before the application is created: its start already asks the servers. */
        @BeforeClass
        @JvmStatic
        fun startServer() {
            StubServer.start()
        }
    }

    private val user = UserRun()

    @After
    fun end() = user.end()

    @Test
    fun theAgreementIsShownAfterSignInAndRefusingSignsOut() {
        user.launch()
        user.discord("player-agreement")
        val page = user.waitForActivity<OverseaProtocolActivity>()
        page.findViewById<View>(R.id.button_oversea_protocol_cancel).performClick()
        val confirm = user.waitForActivity<ConfirmActivity>()
        user.withText(confirm.window.decorView, MultiLangManager.getString("exit")).performClick()
        user.waitFor { page.isDestroyed.takeIf { it } }
        assertFalse(UserSession.isLoggedIn)
    }

    /** The game's show_user_agreement call, from the sign-in screen, hears that the user accepted. */
    @Test
    fun theGamesShowUserAgreementCallIsAnswered() {
        user.launch()
        user.waitFor { user.top as? SdkActivity }
        ModulesManager.dispatchers()["user_agreement"]!!.invoke("show_user_agreement", "{}", 1)
        val page = user.waitForActivity<ProtocolActivity>()
        user.withText(page.window.decorView, MultiLangManager.getString("accept")).performClick()
        assertEquals(0, user.replyTo(1).getInt("ret"))
    }
}
