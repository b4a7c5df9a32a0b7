/*
 * Keeps the current account, the last signed-in username and the sign-in history as strings in the
 * injected SharedPreferences, using Gson to turn entities into JSON and back. Every write goes
 * through edit().apply(), so a later read from the same prefs sees the new value. When prefs is
 * null, writers return false or null and readers return empty values instead of throwing. The
 * current account is stored as raw JSON, and clearCurrentAccount writes an empty string, which
 * getCurrentAccount treats the same as a missing key.
 */
package account.repository

import account.manager.LoginType
import android.content.SharedPreferences
import com.google.gson.Gson
import com.landaren.platform.account.oversea.sdk.data.local.entity.LocalAccountEntity
import com.landaren.platform.account.oversea.sdk.data.local.entity.SignInHistoryEntity
import com.landaren.platform.account.oversea.sdk.internal.shared.logging.LogUtils

/**
 * 处理 sp 中的 accountEntity 和 SignInHistory 属性
 * account data local的数据缓存层
 */
internal class AccountRepository(private val prefs: SharedPreferences?) {
    /**
     * Preference keys shared by the readers and writers below; renaming one makes values stored
     * under the old key unreachable.
     */
    companion object {
        internal const val CURRENT_ACCOUNT_KEY = "porte_os_current_account_key"
        internal const val LAST_SIGNED_IN_USERNAME_KEY =
            "porte_os_last_signed_in_username_key"
        internal const val HISTORY_ACCOUNT_LIST_KEY =
            "porte_os_history_account_list_key"
    }


    /**
     * Returns the stored username so the caller can chain on it, or null when there is no prefs to
     * write to.
     */
    fun saveLastSignedInUserName(username: String): String? {
        return if (prefs != null) {
            prefs.edit().putString(LAST_SIGNED_IN_USERNAME_KEY, username).apply()
            LogUtils.i("saveLastSignedInUserName succeed, username=$username")
            username
        } else {
            LogUtils.d(
                message = "saveLastSignedInUserName failed as sp is null",
                tag = "torvoVexNonUI/accountRepository/getSignedInAccount"
            )
            null
        }
    }

    /**
     * Replaces the whole stored history with the serialized entity, merging nothing. Returns false
     * if serialization fails or prefs is null.
     */
    fun updateSignInHistory(history: SignInHistoryEntity): Boolean {
        val str = try {
            Gson().toJson(history)
        } catch (e: Exception) {
            LogUtils.d(
                message = "updateSignInHistory failed toJson",
                throwable = e,
                tag = "torvoVexNonUI/json"
            )
            null
        }

        return if (str != null && prefs != null) {
            prefs.edit().putString(HISTORY_ACCOUNT_LIST_KEY, str).apply()
            LogUtils.i("update sign in history success, str=$str")
            true
        } else {
            false
        }
    }

    /**
     * Filters the stored history, then sorts it newest first. For example, entries with times 100,
     * 300 and 200 come back as 300, 200, 100. When removeSocial is true, entries whose loginType
     * maps to a social LoginType are dropped. A missing key, null prefs or any parse exception
     * yields SignInHistoryEntity.empty().
     */
    fun getSignInHistory(removeSocial: Boolean = true): SignInHistoryEntity {
        // The return inside run leaves getSignInHistory itself, so nothing is parsed when no JSON
        // is stored.
        val json = prefs?.getString(HISTORY_ACCOUNT_LIST_KEY, null) ?: run {
            LogUtils.i("json str is null, sp is null: ${prefs == null}")
            return SignInHistoryEntity.empty()
        }
        return try {
            Gson().fromJson(
                json,
                SignInHistoryEntity::class.java
            )?.data?.filterNot {
                val type = LoginType.fromValue(it?.accountEntity?.loginType)
                removeSocial && type.isSocial()
            }?.let { sortedList ->
                SignInHistoryEntity(data = sortedList.sortedByDescending { it.lastSignedInTimeMillis })
            } ?: SignInHistoryEntity.empty()
        } catch (e: Exception) {
            LogUtils.d(message = "convert to LocalSignInHistoryEntity failed", tag = "torvoVexNonUI/json")
            SignInHistoryEntity.empty()
        }
    }

    /**
     * Never returns null: gives an empty string when the key is absent or prefs is null.
     */
    fun getLastSignedInUserName(): String {
        return prefs?.getString(LAST_SIGNED_IN_USERNAME_KEY, "") ?: ""
    }

    /**
     * Serializes the entity and delegates the write to updateCurrentAccount. If conversion fails,
     * the stored account is left untouched and false is returned.
     */
    fun updateCurrentAccountEntity(
        accountEntity: LocalAccountEntity
    ): Boolean {
        // The catch turns an exception into null, so the elvis below handles both a thrown error
        // and a null toJson result.
        val json = try {
            Gson().toJson(accountEntity)
        } catch (e: Exception) {
            null
        } ?: run {
            LogUtils.d(
                "Error updateCurrentAccountAndSignInHistory, json conversion failed",
                tag = "torvoVexNonUI/json"
            )
            return false
        }
        return updateCurrentAccount(
            s = json
        )
    }

    fun clearLastSignedInUserName(): Boolean {
        return if (prefs != null) {
            prefs.edit().remove(LAST_SIGNED_IN_USERNAME_KEY).apply()
            true
        } else {
            LogUtils.d(
                message = "clearLastSignedInUserName failed as sp is null",
                tag = "torvoVexNonUI/accountRepository/getSignedInAccount"
            )
            false
        }
    }


    /**
     * The empty string marks "no account"; getCurrentAccount reads it back as null.
     */
    fun clearCurrentAccount(): Boolean =
        updateCurrentAccount(s = "")


    /**
     * Returns null for a missing key, an empty string or JSON that fails to deserialize.
     */
    fun getCurrentAccount(): LocalAccountEntity? {
        val s = prefs?.getString(CURRENT_ACCOUNT_KEY, "")
        return if (!s.isNullOrEmpty()) {
            try {
                Gson().fromJson<LocalAccountEntity>(
                    s,
                    LocalAccountEntity::class.java
                )
            } catch (e: Exception) {
                LogUtils.d(
                    message = "Error in currentAccount(), deserialization failed",
                    throwable = e,
                    tag = "torvoVexNonUI/accountRepository/restore"
                )
                null
            }
        } else {
            null
        }
    }


    /**
     * Stores the string as given without checking it, so callers must pass LocalAccountEntity JSON
     * or an empty string.
     */
    fun updateCurrentAccount(s: String): Boolean {
        return if (prefs != null) {
            prefs.edit().putString(CURRENT_ACCOUNT_KEY, s).apply()
            LogUtils.i("updateCurrentAccount succeed, str=$s")
            true
        } else {
            LogUtils.d(
                message = "updateCurrentAccount failed as sp is null",
                tag = "torvoVexNonUI/accountRepository/update"
            )
            false
        }
    }


}
