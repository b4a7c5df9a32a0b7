package account.manager

import android.content.Context
import android.view.View
import app.device2.EncryptedPrefs
import com.landaren.zennorio.R
import com.landaren.zennorio.UserRun
import com.landaren.zennorio.main.MiHoYoCloudMainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stub.StubServer

/**
 * From the app's start: what the account SDK keeps of a sign-in on the device, and the
 * game's init and logout without confirm, which the login module hands to the channel plug-in.
 */
@RunWith(RobolectricTestRunner::class)
class AccountSdkFlowsTest {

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
    fun endGame() = user.end()

    /** Signs out, then in again with Discord on the home page's login button. */
    private fun signInAgain(name: String) {
        user.signOut()
        val home = user.waitForActivity<MiHoYoCloudMainActivity>()
        user.waitFor { home.findViewById<View>(R.id.btnLogin).takeIf { it.isShown } }.performClick()
        user.discord(name)
        user.signedIn()
    }

    /** The session file as it lies on the device, and as the SDK reads it back. */
    private fun stored() = RuntimeEnvironment.getApplication().getSharedPreferences(AccountManager.prefFileName, Context.MODE_PRIVATE).all.values.joinToString()

    private fun session() = EncryptedPrefs.open(RuntimeEnvironment.getApplication(), AccountManager.prefFileName)!!.getString("porte_os_current_account_key", "")!!

    /**
     * A Discord sign-in stores the session encrypted; signed out and in again the same way, the
     * account keeps one entry in the history. The game's logout without confirm clears the session.
     */
    @Test
    fun theSessionIsStoredEncryptedOnceInTheHistoryAndTheGamesLogoutClearsIt() {
        user.signIn("player-session")
        val first = AccountManager.getCurrentAccount()!!
        val token = first.sToken!!.token
        assertTrue(session().contains(token))
        assertFalse(stored().contains(token))
        assertFalse(stored().contains(first.mid))

        signInAgain("player-session")
        val again = AccountManager.getCurrentAccount()!!
        assertEquals(first.mid, again.mid)
        assertEquals(1, AccountManager.getSignInHistory(false).holders.count { it.account.mid == first.mid })

        // The game's init and its logout without confirm, which the login module hands to the channel plug-in.
        user.engine("login_init", "", 2800)
        assertEquals(0, user.replyTo(2800).getInt("ret"))
        user.engine("login_logout_without_confirm", "", 2801)
        assertEquals(0, user.replyTo(2801).getInt("ret"))
        assertEquals("", session())
        assertFalse(AccountManager.isLoggedIn())
    }

    /** Six players sign in on this device one after another: the saved history keeps the newest. */
    @Test
    fun theHistoryKeepsTheNewestSignIns() {
        user.signIn("history-1")
        for (i in 2..6) {
            signInAgain("history-$i")
        }
        val newest = AccountManager.getCurrentAccount()!!
        assertTrue(AccountManager.getSignInHistory(false).holders.any { it.account.mid == newest.mid })
        user.signOut()
    }
}
