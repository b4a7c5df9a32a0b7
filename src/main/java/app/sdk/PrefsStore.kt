/*
 * Keeps one private SharedPreferences file per appId for string and int values. init must run
 * before any getter or putter, otherwise the lateinit field throws.
 */
package app.sdk

import android.content.Context
import android.content.SharedPreferences

object PrefsStore {
    private lateinit var sp: SharedPreferences

    fun init(context: Context, appId: String) {
        sp = context.getSharedPreferences("Aerial_$appId", Context.MODE_PRIVATE)
    }

    fun getString(key: String, defaultValue: String = ""): String =
        sp.getString(key, defaultValue) ?: defaultValue

    /**
     * apply() commits the edit asynchronously.
     */
    fun putString(key: String, value: String) = sp.edit().putString(key, value).apply()

    fun getInt(key: String, defValue: Int): Int = sp.getInt(key, defValue)

    fun putInt(key: String, value: Int) = sp.edit().putInt(key, value).apply()

}
