package kibana

import android.util.Log

/**
 * The log of the kibana reporter.
 */
internal object KibanaLog {
    private const val TAG = "Kibana"

    fun debug(msg: String, t: Throwable? = null) {
        Log.d(TAG, msg, t)
    }

    fun info(msg: String) {
        Log.i(TAG, msg)
    }

    fun warn(msg: String) {
        Log.w(TAG, msg)
    }

    fun error(msg: String, t: Throwable? = null) {
        Log.e(TAG, msg, t)
    }
}
