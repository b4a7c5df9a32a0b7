/*
 * Base `Runnable` for tombstone uploads. `run` parses the file at `filePath` with
 * `parseTombstone`, passes the resulting map to a subclass's `process`, and then gives the
 * optional callback a read-only view of that same map. Every parse failure (empty path, missing or
 * empty file, a throw from the parser) reports an error and returns null, which skips both
 * `process` and the callback. The shared helpers read whole dump files into memory and delete
 * tombstones through `TombstoneManager`. The companion parses ISO 8601 timestamps with one shared
 * `SimpleDateFormat` guarded by `synchronized`.
 */
package app.crash.upload

import app.activity.BaseUtils
import app.activity.DeviceInfo2
import app.crash2.CrashTrackManager
import logging.Logger
import com.landaren.astrolabe.crash_plugin.CrashType
import crash.CrashCallback
import crash.CrashPlugin
import java.io.File
import java.io.FileInputStream
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Locale
import java.util.TimeZone
import xcrash.TombstoneManager
import xcrash.TombstoneParser

abstract class BaseUploadTask(
    val plugin: CrashPlugin,
    val filePath: String?,
    val emergency: String?,
    val crashType: CrashType,
    val callback: CrashCallback?
) : Runnable {

    companion object {

        const val TAG = "BaseUploadTask"

        const val EMPTY = ""

        const val ZERO_LONG = 0L

        /**
         * `SimpleDateFormat` is not thread-safe, so every parse in the companion holds this
         * object's lock. The `Z` pattern letter reads numeric offsets such as +0800.
         */
        val DATE_FORMAT = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.ENGLISH)

        /**
         * 按ISO 8601格式解析输入时间字符串，并返回相应的时间戳
         * @param beginTimeIso8601 开始时间字符串
         * @param endTimeIso8601 结束时间字符串
         * @return 起始时间到结束时间经过的时间，单位：毫秒
         */
        fun durationMillis(
            beginTimeIso8601: String?,
            endTimeIso8601: String?
        ): Long {
            // A null input, an unparseable string, or an end before the begin all yield 0, so
            // callers never see a negative duration. For example, begin T10:00:00.000+0800 and end
            // T10:00:01.500+0800 give 1500.
            if (beginTimeIso8601 == null || endTimeIso8601 == null) return 0L
            return try {
                // Both strings are parsed to absolute instants, so a begin and an end written with
                // different offsets are still compared correctly.
                val endTime = synchronized(DATE_FORMAT) { DATE_FORMAT.parse(endTimeIso8601) }?.time
                val beginTime = synchronized(DATE_FORMAT) { DATE_FORMAT.parse(beginTimeIso8601) }?.time
                when {
                    endTime == null -> 0L
                    beginTime == null -> 0L
                    endTime >= beginTime -> endTime - beginTime
                    else -> 0L
                }
            } catch (ex: ParseException) {
                ex.printStackTrace()
                CrashTrackManager.getInstance().reportError("err_report_parse_error", ex)
                0L
            }
        }

        /**
         * 按ISO 8601格式解析输入时间字符串，并将其转换为GMT时区的时间字符串
         */
        fun formatIsoGmt(isoTime: String?): String {
            // Re-renders the parsed instant in GMT with a literal Z suffix. For example,
            // 18:30:00.000+0800 comes out as 10:30:00.000Z. Null, empty or unparseable input
            // returns `EMPTY`.
            if (isoTime.isNullOrEmpty()) return EMPTY
            return try {
                val time = synchronized(DATE_FORMAT) { DATE_FORMAT.parse(isoTime) } ?: return EMPTY
                // A fresh formatter is built on each call, so only the parse needs the shared
                // lock. Its zone is set to GMT so that the quoted Z in the output matches the real
                // zone.
                val df = SimpleDateFormat("yyyy'-'MM'-'dd'T'HH':'mm':'ss'.'SSS'Z'", Locale.ENGLISH)
                df.timeZone = TimeZone.getTimeZone("GMT")
                return df.format(time)
            } catch (e: ParseException) {
                e.printStackTrace()
                CrashTrackManager.getInstance().reportError("err_report_parse_error", e)
                return EMPTY
            }
        }
    }


    /**
     * 删除文件
     */
    fun deleteFile(logPath: String?) {
        // Removal goes through `TombstoneManager` rather than `File.delete`. A null or empty path
        // is only reported.
        if (!logPath.isNullOrEmpty()) {
            TombstoneManager.deleteTombstone(logPath)
        } else {
            CrashTrackManager.getInstance().reportError("err_delete_file_path_is_empty")
        }
    }

    /**
     * 读取文件byte[]
     */
    fun readDumpBytes(logPath: String): ByteArray? {
        // Any exception from opening or reading the file becomes a null return plus an error
        // report. Subclasses treat that null as "nothing to upload".
        return try {
            readFileBytes(file = File(logPath))
        } catch (e: Exception) {
            Logger.getInstance().e(TAG, "file to byte array failed")
            CrashTrackManager.getInstance().reportError("err_report_file_to_byte_failed", e)
            null
        }
    }

    fun readFileBytes(file: File): ByteArray? {
        // A missing file returns null without throwing. A file that cannot be opened throws from
        // `FileInputStream`, which `readDumpBytes` catches.
        if (!file.exists()) {
            return null
        }
        val fis = FileInputStream(file)
        try {
            if (fis.channel.size() == 0L) {
                return null
            }
            // The array is sized from `available()` on the freshly opened stream and filled with a
            // single `read` call.
            val result = ByteArray(fis.available())
            fis.read(result)
            return result
        } finally {
            // The stream is closed on every path, including the early null return for a
            // zero-length file.
            fis.close()
        }
    }

    /**
     * 根据xcrash调用解析dump文件
     */
    fun parseTombstone(
        logPath: String?,
        emergency: String?
    ): MutableMap<String, String>? {
        // 根据crash sdk的dump文件进行解析并供上传使用
        if (!logPath.isNullOrEmpty()) {
            // A missing file is only reported. An empty one is reported and also deleted, so it is
            // not picked up again by a later scan.
            val tombstoneFile = File(logPath)
            if (!tombstoneFile.exists()) {
                Logger.getInstance().e(TAG, "file dose not exists: $logPath")
                CrashTrackManager.getInstance().reportError("err_parse_file_not_exist")
                return null
            } else if (tombstoneFile.length() == 0L) {
                Logger.getInstance().e(TAG, "file is empty: $logPath")
                CrashTrackManager.getInstance().reportError("err_parse_file_is_empty")
                deleteFile(logPath)
                return null
            }
            try {
                // `ReportId` is added to the parsed map, derived from the device id concatenated
                // with the file path.
                val map = TombstoneParser.parse(logPath, emergency)
                map["ReportId"] = BaseUtils.md5(DeviceInfo2.deviceId + logPath)
                // xcrash sdk上报错误监控
                val crashError = map["xcrash error"]
                // An internal error from the crash SDK is only reported; the map is still returned
                // and goes on to upload.
                if (crashError != null) {
                    Logger.getInstance().e(TAG, "crash sdk internal error: $crashError")
                    CrashTrackManager.getInstance().reportError("err_sdk_internal_error", null, crashError)
                }
                // 检查build_id是否有效
                val build_id = map.get("BuildId")
                // A blank `BuildId` is likewise reported without failing the parse.
                if (build_id.isNullOrBlank()) {
                    CrashTrackManager.getInstance().reportError("err_report_build_id_invalid")
                }

                return map
            } catch (e: Throwable) {
                // Any `Throwable` from parsing, including Errors, becomes a null return, and the
                // file is left on disk.
                Logger.getInstance().e(TAG, "tombstone parser throwable occurs: $logPath")
                CrashTrackManager.getInstance().reportError("err_parse_tombstone_error", e)
                return null
            }
        } else {
            Logger.getInstance().e(TAG, "logPath is empty: $logPath")
            CrashTrackManager.getInstance().reportError("err_parse_path_is_empty")
            return null
        }
    }

    /**
     * 子类处理具体上传逻辑
     */
    @Throws(InvalidKeyException::class, NoSuchAlgorithmException::class)
    abstract  fun process( plugin: CrashPlugin,path: String,map: MutableMap<String,String>)


    override fun run() {
        Logger.getInstance().i(TAG, "BaseUploadTask start，running in thread: [${Thread.currentThread().name}], path: $filePath, emergency: $emergency")
        // 1. 解析tombstone文件
        val map = parseTombstone(filePath, emergency)
        // A non-null map means `parseTombstone` saw a non-empty `filePath`, so the `!!` below
        // cannot throw. The callback runs after `process` and gets an unmodifiable wrapper, so it
        // cannot change the map.
        if (map != null) {
            // 2. 处理具体的上传逻辑
            process(plugin, filePath!!, map)
            // 3. 生成上传任务后回调
            callback?.onTombstoneParsed(crashType, Collections.unmodifiableMap(map))
        }
    }
}
