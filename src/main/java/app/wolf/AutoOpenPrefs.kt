/*
 * Keeps Boolean switches in one private SharedPreferences file: a fixed key holds the auto-open
 * flag and every other flag is keyed by its monitor name. Keys never written read back as false.
 */
package app.wolf

import android.content.Context
import android.content.SharedPreferences

object AutoOpenPrefs {

    private val PREFS_NAME = "wolf_sp"
    private val AUTO_OPEN_KEY = "auto_open"

    /**
     * commit writes synchronously on the calling thread before returning; its success result is
     * ignored.
     */
    private fun putFlag(context: Context, monitorName: String, value: Boolean) {
        getEditor(context)
            .putBoolean(monitorName, value)
            .commit()
    }

    fun setAutoOpen(context: Context, value: Boolean) {
        putFlag(context, AUTO_OPEN_KEY, value)
    }

    /**
     * monitorName is used directly as the key, so a name equal to "auto_open" shares the auto-open
     * flag.
     */
    fun setFlag(context: Context, monitorName: String, value: Boolean) {
        putFlag(context, monitorName, value)
    }

    fun isAutoOpen(context: Context): Boolean =
        getPrefs(context).getBoolean(AUTO_OPEN_KEY, false)

    fun getFlag(context: Context, monitorName: String): Boolean =
        getPrefs(context).getBoolean(monitorName, false)

    private fun getPrefs(context: Context): SharedPreferences =
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    private fun getEditor(context: Context): SharedPreferences.Editor =
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
}
