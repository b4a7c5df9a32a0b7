/*
 * Runs the ANR upload step once the base task has parsed a tombstone. `process` checks the parsed
 * map, reads the whole dump file into memory, and hands both to the plugin as an `AnrEvent`. The
 * event's success callback deletes the tombstone. The failure callback only reports an error, so
 * the file stays on disk for a later directory scan.
 */
package app.crash.upload

import app.apm.event.AnrEvent
import app.crash2.CrashTrackManager
import logging.Logger
import com.landaren.astrolabe.core.event.BaseCallback
import com.landaren.astrolabe.crash_plugin.CrashType
import crash.CrashCallback
import crash.CrashPlugin
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException

class AnrUploadTask(
    plugin: CrashPlugin,
    filePath: String?,
    emergency: String?,
    crashType: CrashType,
    callback: CrashCallback?
) : BaseUploadTask(plugin, filePath, emergency, crashType, callback) {

    companion object {
        const val TAG2 = "AnrUploadTask"
    }

    @Throws(InvalidKeyException::class, NoSuchAlgorithmException::class)
    override fun process(plugin: CrashPlugin, path: String, map: MutableMap<String, String>) {
        // 异常情况处理
        if (map.isEmpty()) {
            // An empty map leaves nothing to upload, so no event is sent and the tombstone file is
            // kept.
            Logger.getInstance().e(TAG2, "upload file, parsedMap is null or empty")
            CrashTrackManager.getInstance().reportError("err_report_params_map_is_empty")
            return
        }
        // `readDumpBytes` returns null for a missing file, a zero-length file and any read
        // exception, so the else branch below covers all three cases.
        val dump: ByteArray? = readDumpBytes(path)
        if (dump != null) {
            plugin.onReportSpecial(
                AnrEvent(
                    plugin,
                    map,
                    dump,
                    BaseCallback({  s->
                        Logger.getInstance().i(TAG2, "anr upload success, delete tombstone file")
                        deleteFile(path)
                    }, { s, e ->
                        Logger.getInstance().e(TAG2, "anr upload failed: meseage: $s, exception: $e")
                        CrashTrackManager.getInstance()
                            .reportError("err_report_all_retry_failed", e)
                    })
                )
            )
        } else {
            // A null dump is reported but the file is not deleted, so a later scan can try it
            // again.
            CrashTrackManager.getInstance().reportError("err_report_anr_get_file_dump_null")
        }
    }
}
