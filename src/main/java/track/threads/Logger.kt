package track.threads

import android.util.Log

/** The tracker's logcat log; it writes only while debugging is on. */
object Logger {
    private const val TAG = "SoraTracker"

    @Volatile
    private var debugEnabled = false

    fun setDebugEnabled(enabled: Boolean) {
        debugEnabled = enabled
    }

    fun getTag(): String = TAG

    fun debug(msg: String) = debug(TAG, msg)

    fun debug(tag: String, msg: String) {
        if (debugEnabled) Log.d(tag, msg)
    }
}
