/*
 * Routes logging through a mutable isEnabled switch; only the two error methods write to Logcat,
 * while log, logTagged and logSuffixed produce no output.
 */
package app.wolf

import android.util.Log

object WolfLog {

    @JvmStatic
    fun log(logStr: String) {
        // Intentionally empty.
    }

    @JvmStatic
    fun logTagged(tag: String, logStr: String) {
        // Intentionally empty.
    }

    @JvmStatic
    fun logSuffixed(tag: String, suffix: String, logStr: String) {
        if (isEnabled) {
            // Builds the tag but does not print it.
            StringBuilder().append(tag).append(suffix)
        }
    }

    @JvmStatic
    fun logError(logStr: String) {
        if (isEnabled) {
            Log.e("wolf-log", logStr)
        }
    }

    @JvmStatic
    fun logErrorTagged(tag: String, logStr: String) {
        if (isEnabled) {
            Log.e(tag, logStr)
        }
    }

    /**
     * Works whatever isEnabled is set to.
     */
    fun stackTraceToString(e: Throwable): String = Log.getStackTraceString(e)

    /**
     * Starts true; setting it false silences both error methods.
     */
    var isEnabled: Boolean = true
}
