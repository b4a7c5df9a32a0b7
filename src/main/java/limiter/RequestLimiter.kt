package limiter

import android.content.Context

/** Counts the downloads of each patch version per app version, to stop one that keeps failing. */
class RequestLimiter(context: Context, name: String) {

    private val prefs = context.applicationContext.getSharedPreferences("selronex_limit_$name", Context.MODE_PRIVATE)

    fun isLimitExceeded(currentVersion: String, targetVersion: String, limit: Int): Boolean =
        prefs.getInt("$currentVersion/$targetVersion", 0) >= limit

    fun record(currentVersion: String, targetVersion: String) {
        val key = "$currentVersion/$targetVersion"
        prefs.edit().putInt(key, prefs.getInt(key, 0) + 1).apply()
    }
}
