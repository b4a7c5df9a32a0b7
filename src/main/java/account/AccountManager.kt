/*
 * Keeps one account view over two stores, the guest account held by GuestAccountManager and the
 * registered accounts held by the passport platform, and converts registered accounts into
 * AccountEntity rows. Sign-out, delete, list and current-account calls each check the guest side
 * first and only then fall through to the platform; the fromMemory flag selects in-memory state or
 * persisted state on both sides. migrateAccountList copies accounts from the older AccountEntity
 * database into both stores once, guarded by a flag the platform keeps. The type codes written by
 * toAccountEntity and read by toAccountInfo and deleteAccount must stay in step.
 */
package account

import app.auth.result.SignOutCallback
import com.torvinor.module.passport.platform.os.utils.PassportLogUtil
import com.torvinor.openapi.ComboApplication
import com.landaRen.support.utils.PreferenceTools
import com.landaren.platform.account.oversea.sdk.SignOutStrategy
import com.dalvivex.sdk.platform.PassportOSHelper
import com.dalvivex.sdk.platform.common.db.daoImpl.AccountEntityDaoImpl
import com.dalvivex.sdk.platform.entity.AccountEntity
import passport.guest.GuestAccountEntity
import passport.guest.GuestAccountManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import account.manager.LoginType
import app.account.Account
import app.account.AccountHolder
import app.account.SignInHistory

object AccountManager {

    /**
     * 退出登录。fromMemory 为 true 时只清除内存中的账号，为 false 时同时清除本地持久化的账号。
     */
    fun signOut(fromMemory: Boolean = true, callback: SignOutCallback? = null) {
        // The two sides are exclusive here: when a cached guest exists, only it is cleared and the
        // platform session is left alone. In both guest paths the callback is never passed on or
        // invoked; only the platform calls receive it.
        if (fromMemory) {
            if (GuestAccountManager.getCachedAccountEntity() != null) {
                GuestAccountManager.clearCachedAccount() // 清除Cached Guest
            } else {
                PassportOSHelper.passportPlatform()?.signOut(SignOutStrategy.MEMORY_ONLY, callback) // 清除登录信息
            }
        } else {
            if (GuestAccountManager.getLoginAccountEntity() != null) {
                GuestAccountManager.isLoggedIn()
            } else {
                PassportOSHelper.passportPlatform()?.signOut(SignOutStrategy.MEMORY_AND_LOCAL, callback)
            }
        }
    }

    fun deleteAccount(accountEntity: AccountEntity) {
        // Type 3 is the guest code. Type 3 clears the stored guest without comparing uid, since at
        // most one guest is kept; every other type is removed from the platform by its uid.
        when (accountEntity.type) {
            // 访客账号
            3 -> {
                GuestAccountManager.clearGuestAccount()
            }
            else -> {
                PassportOSHelper.passportPlatform()?.deleteAccountByAid(accountEntity.uid)
            }
        }
    }

    /**
     * 清除访客账号，并从内存和本地退出登录、删除所有账号。
     */
    fun signOutAndDeleteAll() {
        GuestAccountManager.isLoggedIn()
        GuestAccountManager.clearGuestAccount()
        // Sign-out comes before deleteAllAccounts, so the session is ended from memory and local
        // storage before the account rows go.
        PassportOSHelper.passportPlatform()?.signOut(SignOutStrategy.MEMORY_AND_LOCAL)
        PassportOSHelper.passportPlatform()?.deleteAllAccounts()
    }

    /**
     * Registered accounts come from the platform sign-in history. The result is null whenever the
     * platform or its history is null, even if a guest account is stored.
     */
    fun getAccountList(fromMemory: Boolean = true): List<AccountEntity>? {
        var forisecAccounts = PassportOSHelper.passportPlatform()
            ?.getSignInHistory(fromMemory)
            ?.holders
            ?.map {
                toAccountEntity(it.account, it.lastSignedInTimeMillis)
            }

        val guestAccount = GuestAccountManager.loadGuestAccount()

        // Without a guest the history order is returned unchanged. Only the merged list is
        // re-sorted, newest loginTime first, so the guest lands by time; for example a guest at
        // 150 goes between registered accounts at 200 and 100.
        return if (guestAccount == null) {
            forisecAccounts
        } else {
            forisecAccounts
                ?.plus(guestAccount)
                ?.sortedWith(LoginTimeDescComparator())
        }
    }

    fun getCurrentAccount(fromMemory: Boolean = true): AccountEntity? {
        return if (fromMemory) {
            // A guest wins over a platform account in both modes. Platform accounts are converted
            // with the default loginTime of 0, so callers must not rely on that field here.
            GuestAccountManager.getCachedAccountEntity() ?: PassportOSHelper.passportPlatform()?.getCurrentAccountInMemory()?.let { toAccountEntity(it) }
        } else {
            GuestAccountManager.getLoginAccountEntity() ?: PassportOSHelper.passportPlatform()?.getCurrentAccount()?.let { toAccountEntity(it) }
        }
    }

    fun getLatestAccount(fromMemory: Boolean = true): AccountEntity? {
        val latestPersistedGuestAccountEntity = GuestAccountManager.loadGuestAccount()

        // The first holder is taken as the most recent registered sign-in, which relies on the
        // history order the platform gives.
        var latestRegisteredAccount =
            PassportOSHelper.passportPlatform()
                ?.getSignInHistory(fromMemory)
                ?.holders
                ?.firstOrNull()

        // Each branch compares the one candidate from each side. For registered 1000 against guest
        // 1000 the guest is returned, since ties go to the guest; the final null only occurs when
        // neither side has an account.
        return if (latestRegisteredAccount == null && latestPersistedGuestAccountEntity != null) {
            latestPersistedGuestAccountEntity
        } else if (latestRegisteredAccount != null && latestPersistedGuestAccountEntity == null) {
            toAccountEntity(latestRegisteredAccount.account, latestRegisteredAccount.lastSignedInTimeMillis)
        } else if (latestRegisteredAccount != null && latestPersistedGuestAccountEntity != null && latestRegisteredAccount.lastSignedInTimeMillis > latestPersistedGuestAccountEntity.loginTime) {
            toAccountEntity(latestRegisteredAccount.account, latestRegisteredAccount.lastSignedInTimeMillis)
        } else if (latestRegisteredAccount != null && latestPersistedGuestAccountEntity != null && latestRegisteredAccount.lastSignedInTimeMillis <= latestPersistedGuestAccountEntity.loginTime) {
            latestPersistedGuestAccountEntity
        } else {
            null
        }
    }

    /**
     * 将旧SDK数据库中的账号列表迁移一次，迁移完成后在主线程调用 successAction。
     */
    fun migrateAccountList(successAction: () -> Unit = {}) {
        // Work runs on IO while successAction runs back on Main. return@withContext leaves only
        // the IO block, so successAction runs in all three outcomes: already migrated, no old
        // account, and full migration.
        CoroutineScope(Dispatchers.Main).launch {
            withContext(Dispatchers.IO) {
                // do nothing if account list has been migrated
                if (PassportOSHelper.passportPlatform()?.getAccountListMigrationStatus() == true) {
                    PassportLogUtil.d("account list has been already migrated")
                    return@withContext
                }

                // Clearing both stores first means the migrated data replaces whatever the new
                // stores held. The flag is set only after the writes, so an exception thrown
                // earlier leaves it unset and a later call repeats the whole migration.
                PassportLogUtil.i("start migrate account list", tag = "passport/login/migrate")
                // clear otherwise
                signOutAndDeleteAll()

                // fetch the first account, which is migrated from the oldSDK
                val loggedInAccount = AccountEntityDaoImpl().getFirstAccountEntity()
                // An empty old database still marks the migration done, so this path is not taken
                // again.
                if (loggedInAccount == null) {
                    PassportOSHelper.passportPlatform()?.setAccountListMigrationStatus(true) // set migration flag
                    PassportLogUtil.i("Successfully migrate account list, however no account found", tag = "passport/login/migrate")
                    return@withContext
                }

                // read logged in status from preferences
                val isLoggedIn = try {
                    // 登录状态
                    !PreferenceTools.getBoolean(ComboApplication.getContext(), "login_status_os")
                } catch (e: Exception) {
                    // If the preference cannot be read, the old session is treated as signed out.
                    // The migration then still fills the lists below but restores no current
                    // account.
                    PassportLogUtil.e("get LOGOUT_STATUS failed: ${e.message}", tag = "passport/login/migrate")
                    false
                }

                // only migrate the current account if the old SDK was logged in
                if (isLoggedIn) { // synchronise the logged in account correspond to the one stored in oldSDK
                    // 访客账号
                    if (loggedInAccount.type == 3) {
                        // A guest is restored through persistGuestAccount and a registered account
                        // through the platform, with its old loginTime kept.
                        val guestAccount = loggedInAccount.toGuestAccount()
                        GuestAccountManager.persistGuestAccount(guestAccountEntity = guestAccount)
                    } else {
                        PassportOSHelper.passportPlatform()?.migrateMDKAccountToCurrentAccount(loggedInAccount.toAccountInfo(), loggedInAccount.loginTime)
                    }
                }

                // fetch all registered accounts
                val registeredAccounts = AccountEntityDaoImpl().getAllByTypesOrderByLoginTime(2)
                // Only the first type-3 row is kept, matching the single guest slot; type-2 rows
                // go to the platform history in the order the DAO returns them.
                val latestGuestAccount = AccountEntityDaoImpl().getAllByTypesOrderByLoginTime(3)?.getOrNull(0)
                if (latestGuestAccount != null) {
                    GuestAccountManager.saveGuestAccount(latestGuestAccount.toGuestAccount())
                }

                if (registeredAccounts != null) {
                    // Each row becomes an AccountHolder of the converted account and its
                    // loginTime. toAccountInfo maps only types 2 and 4 to 7 to known login types;
                    // any other type becomes UnknownLoginType.
                    var signInHistory = registeredAccounts.map { it.toAccountInfo() to it.loginTime }.map {
                        AccountHolder(it.first, it.second)
                    }.let {
                        SignInHistory(it)
                    }
                    PassportOSHelper.passportPlatform()?.migrateMDKAccountsToSignHistory(signInHistory = signInHistory)
                }
                PassportOSHelper.passportPlatform()?.setAccountListMigrationStatus(true) // set migration flag
                PassportLogUtil.i("Successfully migrate account list", tag = "passport/login/migrate")
            }
            successAction()
        }
    }

    /**
     * 保存访客账号
     */
    fun saveGuestAccount(guestAccountEntity: GuestAccountEntity) {
        // Delegates to the guest store; the name differs from the saveGuestAccount call used
        // during migration.
        GuestAccountManager.saveGuestAccountFully(guestAccountEntity)
    }


    /**
     * 将 Account 转换为 AccountEntity
     */
    private fun toAccountEntity(account: Account, loginTime: Long = 0L): AccountEntity {
        // loginTime defaults to 0 when the caller has no sign-in time, as in getCurrentAccount.
        // The token prefers the sToken value and falls back to gameToken.
        return AccountEntity().apply {
            this.uid = account.aid
            this.mid = account.mid
            this.name = account.accountName
            this.areaCode = account.areaCode
            this.mobile = account.mobile
            this.email = account.email
            this.token =
                account.sToken?.token
                    ?: account.gameToken
            this.thirdPartyToken =
                account.thirdPartyToken
            this.thirdPartyLoginTimestamp =
                account.thirdPartySignInTime ?: 0L
            this.loginTime = loginTime
            this.country = account.country
            // The login type picks both the numeric type and the field shown as loginAccount.
            // Password logins share type 2; UnknownLoginType and any unlisted type give type 0
            // with loginAccount left unset.
            when (account.loginType) {
                LoginType.PasswordLoginType.PasswordEmailLoginType -> {
                    this.loginAccount = account.email
                    this.type = 2
                }
                LoginType.PasswordLoginType.PasswordUsernameLoginType -> {
                    this.loginAccount = account.accountName
                    this.type = 2
                }
                LoginType.FacebookLoginType -> {
                    this.facebookName = account.thirdPartyName
                    this.loginAccount = account.thirdPartyName
                    this.type = 5
                }
                LoginType.GoogleLoginType -> {
                    this.googleName = account.thirdPartyName
                    this.loginAccount = account.thirdPartyName
                    this.type = 4
                }
                LoginType.TwitterLoginType -> {
                    this.twitterName = account.thirdPartyName
                    this.loginAccount = account.thirdPartyName
                    this.type = 6
                }
                LoginType.DiscordLoginType -> {
                    this.loginAccount = account.thirdPartyName
                    this.type = 7
                }
                LoginType.TicketLoginType.AuthTicketLoginType -> {
                    // The first non-empty value wins: email, then accountName, then the first
                    // link's unionId, otherwise an empty string. With an empty email and
                    // accountName "player1", loginAccount becomes "player1".
                    this.loginAccount =
                        account.email
                            ?.takeIf(String::isNotEmpty)
                            ?: account.accountName
                                ?.takeIf(String::isNotEmpty)
                            ?: account.links
                                ?.firstOrNull()
                                ?.unionId
                            .orEmpty()
                    this.type = 20
                }
                /*此处为登录后创建账号*/
                LoginType.TicketLoginType.LoginAfterRegisterType -> {
                    // Same fallback as the ticket case above, but without the link step.
                    this.loginAccount =
                        account.email
                            ?.takeIf(String::isNotEmpty)
                            ?: account.accountName
                                ?.takeIf(String::isNotEmpty)
                            .orEmpty()
                    this.type = 24
                }
                else -> {
                    this.type = 0
                }
            }
        }
    }

    fun AccountEntity.toGuestAccount(): GuestAccountEntity {
        // Only uid and loginTime carry over; other fields are dropped.
        return GuestAccountEntity(this.uid, this.loginTime)
    }


    private fun AccountEntity.toAccountInfo(): Account {

        val loginType =
            when (this.type) {
                2 -> {
                    if (this.loginAccount.contains("@")) {
                        LoginType.PasswordLoginType.PasswordEmailLoginType
                    } else {
                        LoginType.PasswordLoginType.PasswordUsernameLoginType
                    }
                }
                4 -> LoginType.GoogleLoginType
                5 -> LoginType.FacebookLoginType
                6 -> LoginType.TwitterLoginType
                7 -> LoginType.DiscordLoginType
                else -> LoginType.UnknownLoginType
            }

        // mid is not read from the entity, and the stored token is passed as gameToken; there is
        // no sToken to rebuild.
        return Account(
            mid = "",
            aid = this.uid,
            accountName = this.name,
            areaCode = this.areaCode,
            mobile = this.mobile,
            email = this.email,
            country = this.country,
            loginType = loginType,
            gameToken = this.token,
            thirdPartyToken = this.thirdPartyToken,
            thirdPartySignInTime = this.thirdPartyLoginTimestamp
        )

    }

    /**
     * 根据登录时间进行降序排序
     */
    private class LoginTimeDescComparator : Comparator<AccountEntity> {
        override fun compare(o1: AccountEntity, o2: AccountEntity): Int {
            // The arguments are swapped to sort in descending order, so 200 comes before 100;
            // equal times return 0 and keep their order under sortedWith.
            return compareValues(o2.loginTime, o1.loginTime)
        }
    }

}
