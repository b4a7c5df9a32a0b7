/*
 * Stores test sign-in credentials in a private SharedPreferences file and holds the switches set
 * by configure. Each account is two entries: the login name mapped to its password, and the
 * time_-prefixed name mapped to its save time in milliseconds. saveAccount replaces any entry for
 * the same name, calls trimOldAccounts to cap the store, then writes both entries. getAccounts and
 * trimOldAccounts both split the map by the prefix and order accounts newest first with
 * createTimeComparator. Storage methods return early or give an empty list while
 * TorvoVexInfo.appContext is null.
 */
package account.debug

import android.content.Context
import android.content.SharedPreferences
import annotations.ApiMarker
import app.auth.result.AutoTestSettings
import app.env.TorvoVexInfo
import logging.Logger

/**
 * SignInDebugHelper
 * 功能：登录测试数据处理
 */
object SignInDebugHelper {
    const val TAG = "SignInDebugHelper"
    const val PREFS_NAME = "signin_account_debug"
    const val TIME_KEY_PREFIX = "time_"
    /**
     * Compared against the raw entry count, which holds two entries per account, so the cap is
     * reached at ten accounts.
     */
    const val MAX_ACCOUNTS = 20

    var listener: AutoTestSettings? = null
    var enabled: Boolean = false
    var logEnabled: Boolean = false
    var traceEnabled: Boolean = false
    var dumpEnabled: Boolean = false
    var resetEnabled: Boolean = false

    fun getPreferences(): SharedPreferences? {
        val appContext = TorvoVexInfo.appContext
        if (appContext == null) return null
        return appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    }

    fun timeKey(name: String): String = "$TIME_KEY_PREFIX$name"

    @ApiMarker
    @JvmStatic
    fun configure(listener: AutoTestSettings?, enabled: Boolean, logEnabled: Boolean, traceEnabled: Boolean, dumpEnabled: Boolean,resetEnabled : Boolean) {
        this.listener = listener
        this.enabled = enabled
        this.logEnabled = logEnabled
        this.traceEnabled = traceEnabled
        this.dumpEnabled = dumpEnabled
        this.resetEnabled = resetEnabled
    }

    fun getAccounts(): List<DebugAccount> {
        val accounts = mutableListOf<DebugAccount>()
        val times = hashMapOf<String, Long>()
        val preferences = getPreferences()
        if (preferences != null) {
            val all = preferences.all
            if (all != null) {
                for (key in all.keys) {
                    if (key.startsWith(TIME_KEY_PREFIX)) {
                        times[key] = all[key] as Long
                    } else {
                        accounts.add(DebugAccount(key, all[key] as String))
                    }
                }
            }
        }
        // Newest first; an account with no time entry counts as time 0 and sorts last.
        return accounts.sortedWith(Comparator(createTimeComparator(times)))
    }

    // 按保存时间从新到旧排序
    fun createTimeComparator(times: HashMap<String, Long>): (DebugAccount, DebugAccount) -> Int {
        // Compares time2 against time1 to reverse the natural order: for accounts saved at 200 and
        // 100, the 200 account comes first.
        return { o1, o2 ->
            val time2 = times[timeKey(o2.getLoginName())] ?: 0L
            val time1 = times[timeKey(o1.getLoginName())] ?: 0L
            time2.compareTo(time1)
        }
    }

    fun saveAccount(username: String, password: String) {
        val preferences = getPreferences()
        val editor = preferences?.edit() ?: return
        // A repeat save drops the old pair first, so the new timestamp moves the name to the front
        // of the order.
        val alreadyExists = getPreferences()?.contains(username) ?: false
        if (alreadyExists) {
            editor.remove(username)
            editor.remove(timeKey(username))
            Logger.log("username: $username is already exist, first remove it.")
        }
        // Runs before the new pair is written, so the cap is checked against the entries stored at
        // this point.
        trimOldAccounts()
        editor.putString(username, password)
            .putLong(timeKey(username), System.currentTimeMillis())
            .apply()
        Logger.log("username: $username is added.")
    }

    fun trimOldAccounts() {
        val preferences = getPreferences() ?: return
        val all = preferences.all ?: return
        if (all.size >= MAX_ACCOUNTS) {
            val accounts = mutableListOf<DebugAccount>()
            val times = hashMapOf<String, Long>()
            for (key in all.keys) {
                if (key.startsWith(TIME_KEY_PREFIX)) {
                    times[key] = all[key] as Long
                } else {
                    accounts.add(DebugAccount(key, all[key] as String))
                }
            }
            val timeComparator = createTimeComparator(times)
            val sortedAccounts = accounts.sortedWith(Comparator(timeComparator))
            val editor = preferences.edit()
            // Keeps indices 0 to 8, the nine newest accounts; with ten accounts and 20 entries,
            // only the oldest account is removed, leaving room for the one being saved.
            for (i in 9 until sortedAccounts.size) {
                editor.remove(sortedAccounts[i].getLoginName())
                editor.remove(timeKey(sortedAccounts[i].getLoginName()))
            }
            editor.apply()
        }
    }
}
