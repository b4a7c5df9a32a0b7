package crash

import com.landaren.astrolabe.crash_plugin.CrashType

/**
 * Told of each captured crash, and of its parsed tombstone before the upload.
 */
interface CrashCallback {
    fun onCrash(crashType: CrashType, logPath: String, emergency: String)

    fun onTombstoneParsed(crashType: CrashType, tombstone: Map<String, String>)
}
