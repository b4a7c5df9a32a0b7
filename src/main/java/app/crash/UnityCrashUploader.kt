package app.crash

import app.activity.ActivityTracker
import app.crash2.CrashTrackManager
import logging.Logger
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import xcrash.TombstoneManager

/**
 * Handles Unity crashes where a native signal crash is also reported as a Java crash,
 * so that the same crash is not uploaded twice.
 */
object UnityCrashUploader{
    
    
    const val logTag = "UnityMultiUploadLogic"
    const val JAVA_CRASH_TYPE = "java"
    const val NATIVE_CRASH_TYPE = "native"
    const val CRASH_RECORD_PREFS = "crash_record"
    const val maxUploadCount = 10
    
    
    /**
     * Whether the stack trace describes a signal crash
     * @param err error stack
     */
    fun isSignalCrash(err: String) =
         err.contains("signal") && err.run {
            // Case-sensitive substring checks; the text must contain both "signal" and one of
            // these names.
            contains("SIGABRT") ||
            contains("SIGBUS") ||
            contains("SIGFPE") ||
            contains("SIGILL") ||
            contains("SIGSEGV") ||
            contains("SIGTRAP") ||
            contains("SIGSYS") ||
            contains("SIGSTKFLT")
        }
    
    
    /**
     * Whether a native crash record exists for the given start time
     * @param startTime the start time of the crash, used as the key of the record
     */
    fun hasNativeRecord(startTime: Long) =
        ActivityTracker.getPreferences(CRASH_RECORD_PREFS)?.contains("${NATIVE_CRASH_TYPE}_${startTime}") == true
    
    
    /**
     * Records the crash and decides whether this Java crash duplicates a native one.
     * Returns true if the upload should be skipped.
     */
    fun handleUnityMultiUpload(
        logPath: String,
        parsedMap: Map<String, String>,
        nativeReported: Boolean
    ): Boolean {
        val startTime = parseTimeSeconds(
            time = parsedMap["Start time"]
        )
        val crashTime = parseTimeSeconds(
            time = parsedMap["Crash time"]
        )
        val crashType = parsedMap["Crash type"]
        // Nothing is recorded or skipped unless both times parse; otherwise the crash is uploaded.
        if (startTime != -1L && crashTime != -1L) {
            ActivityTracker.getPreferences(CRASH_RECORD_PREFS)?.let { preferences ->
                Logger.getInstance()
                    .i(logTag, "doUnityMultiUploadLogic: sava crashType: $crashType, startTime: $startTime, crashTime: $crashTime")
                // The key is "<crash type>_<start seconds>" (for example "native_1234"), which
                // hasNativeRecord looks up; a missing type gives "null_<start seconds>".
                preferences.edit().putString(
                    "${crashType}_${startTime}",
                    "$crashTime"
                ).apply()
            }
            // Only Java crashes can be skipped; native ones are just recorded for later matching.
            if (parsedMap["Crash type"] == JAVA_CRASH_TYPE) {
                val jsInfo = parsedMap["java stacktrace"]
                if (jsInfo?.isNotEmpty() == true) {
                    val isSignal = isSignalCrash(jsInfo)
                    when (nativeReported) {
                        false -> {
                            // With no native report, a Java trace mentioning a signal is treated
                            // as a native crash and not uploaded.
                            if (isSignal) {
                                Logger.getInstance()
                                    .w(logTag, "doUnityMultiUploadLogic: this crash is Unity special logic (native cover to java) , skip this upload when crashing")
                                return true
                            }
                            return false
                        }
                        true -> {
                            // Skipped only when a native record has the same start second; the
                            // tombstone file is then deleted so it is not uploaded later.
                            if (isSignal && hasNativeRecord(startTime)) {
                                Logger.getInstance().w(logTag, "doUnityMultiUploadLogic: find double case, delete this tombstones $logPath")
                                TombstoneManager.deleteTombstone(logPath)
                                CrashTrackManager.getInstance().reportError("err_delete_unity_multi_crash")
                                return true
                            }
                            Logger.getInstance().i(logTag, "doUnityMultiUploadLogic: nothing happened")
                        }
                    }
                }
            }
        }
        return false
    }
    
    
    /**
     * Parses a timestamp to epoch seconds, or -1 if it is missing or invalid
     */
    fun parseTimeSeconds(time: String?): Long {
        if (time == null) {
            return -1L
        }
        // A new formatter on each call keeps callers from sharing one SimpleDateFormat; Z takes a
        // numeric offset such as +0800.
        val format: DateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.ENGLISH)
        try {
            // Milliseconds are dropped by integer division, so 1500 ms gives 1 second.
            format.parse(time)?.time?.div(1000)?.also {
                return it
            }
        } catch (e: ParseException) {
            e.printStackTrace()
            CrashTrackManager.getInstance().reportError("err_report_parse_error", e)
        }
        /* ignore and ret default value */
        return -1
    }
    
}
