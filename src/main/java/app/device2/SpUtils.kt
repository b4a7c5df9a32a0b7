/*
 * Reads and writes single values in a named private SharedPreferences file, fetching the file by
 * name on every call so callers keep no handle. Writes and removeCommit use commit, which blocks
 * until the write finishes and returns whether it succeeded; remove and clearPrefs use apply,
 * which returns at once and reports nothing.
 */
package app.device2

import android.content.Context

object SpUtils {
    fun putString(context: Context, spName: String, key: String, value: String): Boolean {
        return context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit()
            .putString(key, value).commit()
    }

    fun getString(context: Context, spName: String, key: String): String? {
        // A missing key reads as an empty string.
        return context.getSharedPreferences(spName, Context.MODE_PRIVATE).getString(key, "")
    }

    fun putBoolean(context: Context, spName: String, key: String, value: Boolean): Boolean {
        return context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit()
            .putBoolean(key, value).commit()
    }

    fun getBoolean(context: Context, spName: String, key: String): Boolean {
        // A missing key reads as false, the same as a stored false, so use containsKey to tell
        // them apart.
        return context.getSharedPreferences(spName, Context.MODE_PRIVATE).getBoolean(key, false)
    }

    fun putInt(context: Context, spName: String, key: String, value: Int): Boolean {
        return context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit().putInt(key, value)
            .commit()
    }

    fun getInt(context: Context, spName: String, key: String): Int {
        // A missing key reads as -1, which cannot be told from a stored -1 without containsKey.
        return context.getSharedPreferences(spName, Context.MODE_PRIVATE).getInt(key, -1)
    }

    fun putLong(context: Context, spName: String, key: String, value: Long): Boolean {
        return context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit()
            .putLong(key, value).commit()
    }

    fun getLong(context: Context, spName: String, key: String): Long {
        // A missing key reads as -1, as in getInt.
        return context.getSharedPreferences(spName, Context.MODE_PRIVATE).getLong(key, -1)
    }

    fun remove(context: Context, spName: String, key: String) {
        context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit().remove(key)
            .apply()
    }

    fun removeCommit(context: Context, spName: String, key: String): Boolean {
        return context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit().remove(key)
            .commit()
    }

    fun clearPrefs(context: Context, spName: String) {
        // Removes every key in the file, not only ones written through this object.
        context.getSharedPreferences(spName, Context.MODE_PRIVATE)?.edit()?.clear()?.apply()
    }

    fun containsKey(context: Context, spName: String, key: String): Boolean {
        return context.getSharedPreferences(spName, Context.MODE_PRIVATE).contains(key)
    }
}
