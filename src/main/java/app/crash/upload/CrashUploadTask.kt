/*
 * Uploads parsed native and Java crash tombstones. `process` first rejects an empty map, then
 * deletes tombstones whose declared crash type lacks its stack. If the plugin config enables
 * dumps, it lets a Unity multi-upload path take over. Otherwise it sends the full dump bytes to
 * the plugin as a `CrashEvent`. As with ANR uploads, success deletes the file while failure only
 * reports, leaving it for a later scan.
 */
package app.crash.upload

import app.apm.event.CrashEvent
import app.crash.UnityCrashUploader
import app.crash2.CrashTrackManager
import logging.Logger
import com.landaren.astrolabe.core.event.BaseCallback
import com.landaren.astrolabe.crash_plugin.CrashType
import crash.CrashCallback
import crash.CrashPlugin
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException

open class CrashUploadTask(
    plugin: CrashPlugin,
    filePath: String?,
    emergency: String?,
    crashType: CrashType,
    val multiUploadEnabled: Boolean,
    callback: CrashCallback?
) : BaseUploadTask(plugin, filePath, emergency, crashType, callback) {

    companion object {
        const val TAG3 = "CrashUploadTask"
    }

    @Throws(InvalidKeyException::class, NoSuchAlgorithmException::class)
    override fun process(plugin: CrashPlugin, path: String, map: MutableMap<String, String>) {
        // 异常情况处理
        if (map.isEmpty()) {
            Logger.getInstance().e(TAG3, "upload file, parsedMap is null or empty")
            CrashTrackManager.getInstance().reportError("err_report_params_map_is_empty")
            return
        }
        // Only "java" and "native" are validated here; any other or missing crash type goes
        // straight on to upload.
        val dumpType = map["Crash type"]
        // 检查解析异常
        when (dumpType) {
            "java" -> {
                // A Java tombstone without a stack is treated as unusable and deleted, so later
                // scans do not keep retrying it.
                if (map["java stacktrace"].isNullOrBlank()) {
                    Logger.getInstance().e(TAG3, "the java stack does not exist in the java tombstone")
                    CrashTrackManager.getInstance()
                        .reportError("err_report_java_stack_strace_not_found")
                    deleteFile(path)
                    return
                }
            }
            "native" -> {
                // Same rule for native tombstones, which must carry a non-blank backtrace or be
                // deleted.
                if (map["backtrace"].isNullOrBlank()) {
                    Logger.getInstance().e(TAG3, "the native stack does not exist in the native tombstone")
                    CrashTrackManager.getInstance()
                        .reportError("err_report_native_stack_strace_not_found")
                    deleteFile(path)
                    return
                }
            }
        }
        // Unity 多重上报逻辑
        if (plugin.getPluginConfig()?.dumpEnabled == true) {
            // 执行Unity多重上传逻辑
            try {
                // multiUploadEnabled is passed as nativeReported; this branch runs only when the
                // plugin config also enables dumps.
                val isUnityPipelineEnable = UnityCrashUploader.handleUnityMultiUpload(
                    logPath = path,
                    parsedMap = map,
                    nativeReported = multiUploadEnabled
                )
                // When the Unity handler returns true, this method returns without sending a
                // `CrashEvent` or deleting the file.
                if (isUnityPipelineEnable) {
                    Logger.getInstance().w(TAG3, "doUnityMultiUploadLogic, skip this pipeline")
                    return
                }
            } catch (e: Throwable) {
                // A throw from the Unity path is reported and then falls through to the normal
                // upload below, so the crash is still sent.
                Logger.getInstance().e(TAG3, "doUnityMultiUploadLogic failed $e")
                CrashTrackManager.getInstance().reportError("err_report_do_unity_multi_upload_logic", e)
            }
        }
        // 读取dump文件二进制数据，进行上传
        val dump: ByteArray? = readDumpBytes(path)
        if (dump != null) {
            plugin.onReportSpecial(
                CrashEvent(
                    plugin,
                    map,
                    dump,
                    BaseCallback({
                        Logger.getInstance().i(TAG3, "crash upload success, delete tombstone file")
                        deleteFile(path)
                    }, { ms, e ->
                        Logger.getInstance().e(TAG3, "crash upload failed: meseage: $ms, exception: $e")
                        CrashTrackManager.getInstance()
                            .reportError("err_report_all_retry_failed", e)
                    })
                )
            )
        } else {
            // A null dump (missing, empty or unreadable file) is reported, and the tombstone is
            // kept for another attempt.
            CrashTrackManager.getInstance().reportError("err_report_crash_get_file_dump_null")
        }
    }
}
