package com.landaren.sora.log.bean

import android.util.Log
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** One log line queued for the file printer. */
class SoraLogBean(
    val timeMillis: Long,
    val level: Int,
    val tag: String,
    val log: String
) {
    /** The line as written to the log file: time, level letter, tag and text. */
    fun flattenedLog(): String {
        val time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(Date(timeMillis))
        return "$time ${levelName()}/$tag: $log"
    }

    private fun levelName(): String = when (level) {
        Log.VERBOSE -> "V"
        Log.DEBUG -> "D"
        Log.INFO -> "I"
        Log.WARN -> "W"
        Log.ERROR -> "E"
        else -> "A"
    }
}
