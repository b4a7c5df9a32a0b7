package account.manager

import android.app.Application
import app.account.Account
import app.account.AccountInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AccountManagerTest {

    /** Job 28: a signed-in account is stored encrypted, read back as the session and kept in the history. */
    @Test
    fun storesSessionAndKeepsOneHistoryEntryPerAccountAndLoginKind() {
        AccountManager.init(RuntimeEnvironment.getApplication())
        val email = Account(
            mid = "m1", aid = "a1", email = "u@example.org",
            sToken = AccountInfo.SToken("v2_token"),
            loginType = LoginType.PasswordLoginType.PasswordEmailLoginType
        )
        AccountManager.updateCurrentAccountAndSignInHistory(email)
        AccountManager.clearCurrentAccount()
        assertTrue(AccountManager.isLoggedIn())
        assertEquals("u@example.org", AccountManager.getCurrentAccount()!!.email)

        // another password kind replaces the entry, a third-party sign-in of the same account joins
        // it; the shown list hides social sign-ins, the full one is newest first
        AccountManager.addSignInHistoryEntry(
            Account(mid = "m1", aid = "a1", loginType = LoginType.PasswordLoginType.PasswordUsernameLoginType), 2L
        )
        AccountManager.addSignInHistoryEntry(Account(mid = "m1", aid = "a1", loginType = LoginType.GoogleLoginType), 3L)
        val kinds = AccountManager.getSignInHistory(false).holders.map { it.account.loginType }
        assertEquals(listOf(LoginType.GoogleLoginType, LoginType.PasswordLoginType.PasswordUsernameLoginType), kinds)
        assertEquals(1, AccountManager.getSignInHistory().holders.size)

        assertTrue(AccountManager.removeAccountByAid("a1"))
        assertTrue(AccountManager.getSignInHistory(false).holders.isEmpty())
        AccountManager.updateCurrentAccount(Account(mid = "m1", aid = "a1", loginType = LoginType.GoogleLoginType))
        assertFalse(AccountManager.isLoggedIn())
        AccountManager.clearExpiredAccount() // the store outlives the test
    }
}
