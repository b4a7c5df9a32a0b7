package account.manager

import android.content.Context
import account.domain.toDomainAccount
import account.domain.toDomainSignInHistory
import account.domain.toLocalAccountEntity
import account.domain.toSignInHistoryEntity
import account.repository.AccountRepository
import app.account.Account
import app.account.AccountHolder
import app.account.AccountInfo
import app.account.SignInHistory
import app.device2.EncryptedPrefs
import app.env.TorvoVexInfo
import com.landaren.platform.account.oversea.sdk.internal.shared.logging.LogUtils
import com.landaren.platform.account.oversea.sdk.manager.ServerRegionManager
import torvovex.common.TorvoVexPrefs

/**
 * Manages the current account and the sign-in history.
 */
object AccountManager {

    /**
     * Null until init runs; every method checks it, and without it they return false, null or an
     * empty value, or do nothing.
     */
    private var repository: AccountRepository? = null

    /**
     * In-memory copy of the stored account, filled lazily by loadCurrentAccount and replaced only
     * after a successful write in updateCurrentAccount.
     */
    private var currentAccount: Account? = null

    const val prefFileName = "porte_os_account_pref_file"

    const val maxHistorySize = 10

    /**
     * Clears persisted expired account from storage:
     * 1. If the account has expired, delete the persistent one from the storage.
     * 2. Clear current account object in memory
     */
    fun clearExpiredAccount() {
        // Memory is cleared only when the repository reports it removed the stored account. With
        // no repository, or a false result, the in-memory account stays.
        if (repository?.clearCurrentAccount() == true) {
            clearCurrentAccount()
        }
    }

    /**
     * Clears current account object from memory
     */
    fun clearCurrentAccount() {
        currentAccount = null
    }

    fun resetRepository() {
        // Only the last signed-in user name is cleared. The current account and the history are
        // left as they are.
        repository?.clearLastSignedInUserName()
    }

    /**
     * Clears all preferences in [AccountRepository].
     */
    fun clearPreferences(context: Context) {
        TorvoVexPrefs.clearPrefsByName(context, prefFileName)
    }

    fun clearSignInHistory(): Boolean {
        // The rule matches every entry and no new holder is given, so an empty history is written.
        return replaceSignInHistory({
            true
        })
    }

    /**
     * Adds the account to the history, replacing the entries that match it
     */
    fun addSignInHistoryEntry(account: Account, timestamp: Long? = null): Boolean {
        val usedTimestamp = timestamp ?: System.currentTimeMillis()
        val newHolder = AccountHolder(account, usedTimestamp)

        // Remove an entry for the same account if it has the same login type, if both are password
        // types, or if the old entry is LoginAfterRegisterType and the new one is a password type.
        // No clause covers the reverse of that last case.
        return replaceSignInHistory(
            removeRule = { holder ->
                holder.account.matches(account) &&
                    (
                        holder.account.loginType == account.loginType ||
                            (
                                holder.account.loginType is LoginType.PasswordLoginType &&
                                    account.loginType is LoginType.PasswordLoginType
                                ) ||
                            (
                                holder.account.loginType is LoginType.TicketLoginType.LoginAfterRegisterType &&
                                    account.loginType is LoginType.PasswordLoginType
                                )
                        )
            },
            newHolder = newHolder
        )
    }

    /**
     * Updates the saved sign-in history info.
     *
     * @param signInHistory The new sign-in history.
     */
    fun updateSignInHistory(signInHistory: SignInHistory): Boolean {
        // Without a repository nothing is saved and false is returned.
        return if (repository != null) {
            val holderList = signInHistory.holders
            // sort by timestamp, oldest first
            val sortedHolderList = holderList.sortedWith { o1, o2 ->
                o1.lastSignedInTimeMillis.compareTo(o2.lastSignedInTimeMillis)
            }
            // takeLast keeps the last retryLimit entries of the oldest-first list. For example, a
            // limit of 10 over 12 entries keeps the 10 newest.
            val limitedHolderList = sortedHolderList.takeLast(TorvoVexInfo.retryLimit)

            repository!!.updateSignInHistory(
                SignInHistory(
                    holders = limitedHolderList
                ).toSignInHistoryEntity()
            )
        } else {
            LogUtils.warn("update sign in history failed for repository is null")
            false
        }
    }

    /**
     * Read-modify-write of the stored history: drop entries matching removeRule, append newHolder,
     * sort, cap, and save. Returns the repository's write result.
     */
    fun replaceSignInHistory(
        removeRule: (holder: AccountHolder) -> Boolean,
        newHolder: AccountHolder? = null
    ): Boolean {
        return if (repository != null) {
            val existingHolderList = run {
                // Reads with shouldGetSecureContent set to false, the opposite of
                // getSignInHistory's default.
                val signInHistory = repository!!.getSignInHistory(false).toDomainSignInHistory()
                signInHistory.holders
            }

            val filteredHolderList =
                existingHolderList.filterTo(ArrayList<AccountHolder>()) { holder ->
                    !removeRule(holder)
                }

            val finalHolderList = if (newHolder != null) {
                // newHolder is added after filtering, so removeRule can never drop it. The sort
                // then places it by timestamp.
                filteredHolderList + newHolder
            } else {
                filteredHolderList
            }

            // sort by timestamp, oldest first
            val sortedHolderList = finalHolderList.sortedWith { o1, o2 ->
                o1.lastSignedInTimeMillis.compareTo(o2.lastSignedInTimeMillis)
            }
            val limitedHolderList = sortedHolderList.takeLast(TorvoVexInfo.retryLimit)

            repository!!.updateSignInHistory(
                SignInHistory(
                    holders = limitedHolderList
                ).toSignInHistoryEntity()
            )
        } else {
            LogUtils.warn("update sign in history failed for repository is null")
            false
        }
    }

    fun loadCurrentAccount(): Account? {
        // Loads only when the cache is empty. A null from the repository means the load is tried
        // again on every call.
        if (currentAccount == null) {
            currentAccount = repository?.getCurrentAccount()?.toDomainAccount()
        }

        return currentAccount
    }

    /**
     * Returns the cache without touching the repository. It is null until loadCurrentAccount or a
     * successful updateCurrentAccount.
     */
    fun getCurrentAccount(): Account? {
        return currentAccount
    }


    /**
     * Gets the last saved user name, or an empty string if there is none
     */
    fun getStoredAccountId(): String {
        return repository?.getLastSignedInUserName() ?: ""
    }

    fun getSignInHistory(shouldGetSecureContent: Boolean = true): SignInHistory {
        return repository?.getSignInHistory(shouldGetSecureContent)?.toDomainSignInHistory()
            ?: SignInHistory.empty()
    }

    fun init(context: Context) {
        // Application context, so this singleton never holds on to an Activity.
        val appContext = context.applicationContext
        val localPrefInternal = EncryptedPrefs.open(appContext, prefFileName)
        // A second init replaces the repository but keeps any cached currentAccount.
        repository = AccountRepository(localPrefInternal)
        AccountRepositoryRegistry.register(appContext, repository!!)
    }

    /**
     * Checks if user is logged in.
     *
     * @return `true` if there's a user logged in, `false` if not.
     */
    fun isLoggedIn(): Boolean {
        // An account alone is not enough; its sToken must also be usable.
        return loadCurrentAccount()?.isSTokenUsable() == true
    }

    /**
     * Restores account session from a provided [Account].
     *
     * If the provided [account] is a null or does no contain a [Account.aid], nothing will happen.
     * Otherwise, this will try saving the [Account] to the account repository and the sign-in
     * record list.
     *
     * @param account The [Account] to be restored.
     * @param currentTimestamp The current timestamp
     */
    internal fun restoreAccountSession(account: Account?, currentTimestamp: Long) {
        val aid = account?.aid
        // Accounts without an aid are ignored. The history entry is added even if saving the
        // current account fails, and memory is then cleared so the next load reads storage.
        if (account != null && aid != null) {
            updateCurrentAccount(account)
            addSignInHistoryEntry(account, currentTimestamp)
            clearCurrentAccount()
        }
    }

    fun saveSignInHistory(signInHistory: SignInHistory) {
        updateSignInHistory(signInHistory)
    }

    /**
     * Removes an account from account history
     */
    fun removeAccountHistory(newAccount: Account): Boolean {
        return replaceSignInHistory(
            removeRule = { holder ->
                holder.account.matches(newAccount)
            }
        )
    }

    fun removeAccountByAid(aid: String): Boolean {
        return replaceSignInHistory(
            removeRule = { holder ->
                holder.account.matchesAid(aid)
            }
        )
    }

    fun setUsername(username: String) {
        repository?.saveLastSignedInUserName(username)
    }

    /**
     * Updates the current account with a new value. It will call the corresponding
     * update method in the account repository.
     *
     * @param account The new account info.
     */
    fun updateCurrentAccount(account: Account): Boolean {
        return if (repository != null) {
            // Memory changes only after storage accepts the write, so the cache never holds an
            // account that failed to persist.
            val updateSuccess = repository!!.updateCurrentAccountEntity(account.toLocalAccountEntity())
            if (updateSuccess) {
                currentAccount = account
                LogUtils.debug("updateCurrentAccount success, mid=${account.mid}")
            } else {
                LogUtils.info("Failed updateCurrentAccountAndSignInHistory $account")
            }
            updateSuccess
        } else {
            LogUtils.warn("updateCurrentAccount failed, repository is null")
            false
        }
    }

    fun updateCurrentAccountAndSignInHistory(account: Account) {
        // Region and session are set up before saving. History is touched only when the current
        // account was saved.
        ServerRegionManager.applyRegionToAccount(account)
        SessionClearer.clear()
        val updateCurrentAccountSuccess = updateCurrentAccount(account)
        if (updateCurrentAccountSuccess) {
            val updateSignInHistorySuccess = addSignInHistoryEntry(account)
            LogUtils.info("updateCurrentAccountAndSignInHistory updateSignInHistorySuccess=$updateSignInHistorySuccess")
        }
        LogUtils.info("updateCurrentAccountAndSignInHistory updateCurrentAccountSuccess=$updateCurrentAccountSuccess")
    }

    fun updateGameToken(
        gameToken: String
    ) {
        // Uses the cached account without loading from storage. With no cache this is logged and
        // nothing changes.
        val updatedAccount = currentAccount ?: run {
            LogUtils.warn("updateGameTokenAndDeleteSToken failed, currentAccount is null")
            return
        }

        // Mutates the cached object in place. Setting a game token always drops the sToken.
        updatedAccount.sToken = null
        updatedAccount.gameToken = gameToken

        updateCurrentAccountAndSignInHistory(updatedAccount)
    }

    fun updateSToken(
        token: AccountInfo
    ) {
        val updatedAccount = currentAccount ?: run {
            LogUtils.warn("updateSToken failed, currentAccount is null")
            return
        }

        // Each token kind replaces only its own field, leaving the others unchanged.
        when (token) {
            is AccountInfo.SToken -> updatedAccount.sToken = token
            is AccountInfo.CToken -> updatedAccount.cToken = token
            is AccountInfo.LToken -> updatedAccount.lToken = token
        }

        updateCurrentAccountAndSignInHistory(updatedAccount)
    }
}
