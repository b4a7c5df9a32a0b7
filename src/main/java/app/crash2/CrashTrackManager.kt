/*
 * Reports errors and file sizes to the Monitor, and each report carries a shared set of plugin,
 * app, user and device parameters. A private holder object creates the single instance that
 * getInstance returns. reportFileSize skips missing paths and non-files, measures the file in
 * kilobytes, buckets that size and merges the common parameters into one map.
 */
package app.crash2

import android.annotation.SuppressLint
import app.activity.DeviceInfo2
import com.landaren.astrolabe.core.Astrolabe
import com.landaren.astrolabe.core.common.Params
import com.landaren.astrolabe.monitor.monitor.Monitor
import java.io.File

@SuppressLint("StaticFieldLeak")
class CrashTrackManager private constructor() {
    companion object {
        private const val TAG = "CrashTrackManager"

        private val INSTANCE = Holder.getInstance()


        fun getInstance(): CrashTrackManager {
            return INSTANCE
        }
    }


    private object Holder {
        private val SINGLETON = CrashTrackManager()

        fun getInstance(): CrashTrackManager {
            return SINGLETON
        }
    }

    /**
     * Rebuilt on every call, so thread_id names the thread making the report.
     */
    private fun buildCommonParams(): Map<String, String> {
        return mapOf(
            "plugin_name" to "CrashPlugin",
            "plugin_version" to "2.4.9",
            "compile_type" to Params.App.compileType,
            "build_id" to Params.App.buildId,
            "app_id" to Params.App.appId,
            "lifecycle_id" to Params.App.lifecycleId,
            "thread_id" to Thread.currentThread().id.toString(),
            "UserDeviceId" to Astrolabe.userDeviceId,
            "UserId" to Astrolabe.userId,
            "Aid" to Astrolabe.accountId,
            "DeviceId" to DeviceInfo2.deviceId
        )
    }

    /**
     * Takes kilobytes. The ranges share their end points and the first match wins, so 100 gives
     * less_then_100kb and 500 gives between_100kb_and_500kb; negatives and anything above 10240
     * fall to more_then_10mb.
     */
    private fun classifySize(size: Long): String {
        return when {
            size in 0..100 -> "less_then_100kb"
            size in 100..500 -> "between_100kb_and_500kb"
            size in 500..1024 -> "between_500kb_and_1mb"
            size in 1024..3072 -> "between_1mb_and_3mb"
            size in 3072..5120 -> "between_3mb_and_5mb"
            size in 5120..10240 -> "between_5mb_and_10mb"
            else -> "more_then_10mb"
        }
    }

    fun reportError(
        reportTAG: String,
        throwable: Throwable? = null,
        msg: String? = null
    ) {
        Monitor.instance.monitor(reportTAG, throwable, msg, buildCommonParams())
    }


    fun reportFileSize(path: String, reportID: String) {

        val localDownloadMsg = File(path)
        if (!localDownloadMsg.exists() || !localDownloadMsg.isFile) {
            return
        }

        // Integer division truncates, so a 1500-byte file reports 1 and anything under 1024 bytes
        // reports 0.
        val logSize: Long = localDownloadMsg.length() / 1024

        val params = hashMapOf(
            "report_tag" to "reportDeviceIdMappingWithFileSize",
            "key_file_size_real" to logSize.toString(),
            "file_size_type" to classifySize(logSize),
            "key_file_size_report_id" to reportID
        )

        params.putAll(buildCommonParams())

        Monitor.instance.monitor(params)


    }


}
