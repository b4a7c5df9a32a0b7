package logging

import android.util.Log

/**
 * The SDKs' logcat log: tagged calls, or a logger bound to one tag. Off with setEnabled(false) or
 * setLogcatOpen(false).
 */
class Logger private constructor(private val tag: String) {

    companion object {
        private const val DEFAULT_TAG = "Logger"

        @Volatile
        private var enabled = true

        @JvmField
        val instance = Logger(DEFAULT_TAG)

        @JvmStatic
        fun getInstance(): Logger = instance

        fun log(msg: String) = instance.d(DEFAULT_TAG, msg)
    }

    fun setEnabled(enabled: Boolean) {
        Logger.enabled = enabled
    }

    fun setLogcatOpen(open: Boolean) {
        enabled = open
    }

    fun withTag(tag: String): Logger = Logger(tag)

    fun debug(msg: String) = d(tag, msg)

    fun info(msg: String) = i(tag, msg)

    fun warn(msg: String) = w(tag, msg)

    @JvmOverloads
    fun v(tag: String, msg: String, t: Throwable? = null) {
        if (enabled) Log.v(tag, msg, t)
    }

    @JvmOverloads
    fun d(tag: String, msg: String, t: Throwable? = null) {
        if (enabled) Log.d(tag, msg, t)
    }

    @JvmOverloads
    fun i(tag: String, msg: String, t: Throwable? = null) {
        if (enabled) Log.i(tag, msg, t)
    }

    @JvmOverloads
    fun w(tag: String, msg: String, t: Throwable? = null) {
        if (enabled) Log.w(tag, msg, t)
    }

    @JvmOverloads
    fun e(tag: String, msg: String, t: Throwable? = null) {
        if (enabled) Log.e(tag, msg, t)
    }
}
