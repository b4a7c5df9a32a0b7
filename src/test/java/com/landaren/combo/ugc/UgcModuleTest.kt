package com.landaren.combo.ugc

import com.landaren.combo.language.MultiLangManager
import com.landaren.zennorio.UserRun
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stub.StubServer

/**
 * From the app's start: the community-post agreement asked of the server for the role in
 * game, shown, accepted and then answered from what the server holds.
 */
@RunWith(RobolectricTestRunner::class)
class UgcModuleTest {

    companion object {
        private const val DOMAIN = """{"scheme_domain":"http://127.0.0.1:18600?from=game"}"""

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
    fun agreementIsAskedShownAcceptedAndThenAnsweredFromTheServer() {
        user.signIn("player-ugc")
        // Before the game is entered there is no user to ask for.
        user.engine("ugc_show_bbs_agreement", DOMAIN, 1)
        assertEquals(-1, user.replyTo(1).getInt("ret"))

        user.engine("login_enter_game", """{"role_id":"2001","server_id":"os_eu"}""", 2)
        assertEquals(0, user.replyTo(2).getInt("ret"))
        user.engine("ugc_set_token", "tok-1", -1)
        user.engine("ugc_show_bbs_agreement", DOMAIN, 3)
        val dialog = user.waitForDialog<UgcAgreementDialog>()
        user.withText(dialog.window!!.decorView, MultiLangManager.getString(UgcMultiLanguage.ACCEPT)).performClick()
        assertEquals(0, user.replyTo(3).getInt("ret"))

        // Approved on the server and cached: the next ask answers 1 with no dialog.
        user.engine("ugc_show_bbs_agreement", DOMAIN, 4)
        assertEquals(1, user.replyTo(4).getInt("ret"))
    }
}
