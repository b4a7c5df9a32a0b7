package app.util2

import android.content.Context
import android.content.SharedPreferences

/**
 * Reads and writes single values in the app's default preferences file, for callers that hold
 * only a context.
 */
object PreferenceStore {

    private fun prefs(context: Context): SharedPreferences =
        context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)

    fun get(context: Context, key: String): String = getString(context, key)

    fun getString(context: Context, key: String, default: String = ""): String =
        prefs(context).getString(key, default) ?: default

    fun getInt(context: Context, key: String, default: Int = 0): Int = prefs(context).getInt(key, default)

    fun getLong(context: Context, key: String, default: Long = 0L): Long = prefs(context).getLong(key, default)

    fun getBoolean(context: Context, key: String, default: Boolean = false): Boolean =
        prefs(context).getBoolean(key, default)

    fun putString(context: Context, key: String, value: String) {
        prefs(context).edit().putString(key, value).apply()
    }

    fun putInt(context: Context, key: String, value: Int) {
        prefs(context).edit().putInt(key, value).apply()
    }

    fun putBoolean(context: Context, key: String, value: Boolean) {
        prefs(context).edit().putBoolean(key, value).apply()
    }

    fun putLong(context: Context, key: String, value: Long) {
        prefs(context).edit().putLong(key, value).apply()
    }

    fun remove(context: Context, key: String) {
        prefs(context).edit().remove(key).apply()
    }
}
