/*
 * Reads and writes SharedPreferences. Methods without a name use one fixed private file, and the
 * ByName variants take any file name from the caller. Each call fetches the preferences object
 * afresh, so there is no cached state here. Getters return fixed defaults when a key is absent.
 * put and Now methods write with commit, which blocks until the write is done and reports success.
 * removeKey, removeKeyByName and the clear methods use apply, which changes memory at once, writes
 * to disk in the background and returns nothing.
 */
package torvovex.common

import android.content.Context

object TorvoVexPrefs {
    /**
     * These key constants are only declared here; callers choose which file they are used with.
     */
    const val FEATURE_SWITCH_MAP_KEY = "feature_switch_map"
    const val FEATURE_DIAGNOSTIC_CONFIG_KEY = "feature_diagnostic_config"
    const val FEATURE_AGE_GATE_KEY = "feature_age_gate_lrsag"

    /**
     * Every method without ByName reads or writes this one file.
     */
    private const val PREFS_NAME = "mihoyo_plat_sdk_porte_os"

    /**
     * A missing key yields the empty string, so an absent value and a stored empty value look the
     * same; use containsKey to tell them apart.
     */
    fun getString(context: Context, key: String?): String? {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .getString(key, "")
    }

    fun getStringByName(context: Context, name: String?, key: String?): String? {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getString(key, "")
    }

    fun getBoolean(context: Context, key: String?): Boolean {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .getBoolean(key, false)
    }

    /**
     * A stored -1 cannot be told apart from a missing key; the same holds for getLong.
     */
    fun getInt(context: Context, key: String?): Int {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .getInt(key, -1)
    }

    fun getLong(context: Context, key: String?): Long {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .getLong(key, -1L)
    }

    /**
     * Returns false if the synchronous write to disk fails.
     */
    fun putString(context: Context, key: String?, value: String?): Boolean {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(
            key, value
        ).commit()
    }

    fun putStringByName(context: Context, name: String?, key: String?, value: String?): Boolean {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putString(
            key, value
        ).commit()
    }

    fun putBoolean(context: Context, key: String?, value: Boolean): Boolean {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .edit()
            .putBoolean(key, value)
            .commit()
    }

    fun putInt(context: Context, key: String?, value: Int): Boolean {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .edit()
            .putInt(key, value)
            .commit()
    }

    fun putLong(context: Context, key: String?, value: Long): Boolean {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .edit()
            .putLong(key, value)
            .commit()
    }


    /**
     * apply gives no result; use removeKeyNow when the caller must know the removal was written.
     */
    fun removeKey(context: Context, key: String?) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().remove(key).apply()
    }

    fun removeKeyByName(context: Context, name: String?, key: String?) {
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().remove(key).apply()
    }

    /**
     * Same removal as removeKey, but it blocks until written and returns the outcome.
     */
    fun removeKeyNow(context: Context, key: String?): Boolean {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().remove(key)
            .commit()
    }

    fun removeKeyByNameNow(context: Context, name: String?, key: String?): Boolean {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().remove(key).commit()
    }

    /**
     * Removes every key in the default file, including the feature keys declared above.
     */
    fun clearPrefs(context: Context) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().clear().apply()
    }

    fun clearPrefsByName(context: Context, name: String?) {
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().clear().apply()
    }

    /**
     * Checks for presence directly, so it is unaffected by the getters' defaults.
     */
    fun containsKey(context: Context, key: String?): Boolean {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).contains(key)
    }

    fun containsKeyByName(context: Context, name: String?, key: String?): Boolean {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).contains(key)
    }
}
