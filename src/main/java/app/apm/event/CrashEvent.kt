/*
 * Builds an upload event from a parsed crash-report string map and optional dump bytes, with the
 * same structure as AnrEvent. Values come from the map first and fall back to SDK and device
 * globals when a key is missing or blank. Unlike AnrEvent, it records CrashType, omits Title and
 * Activity, and keeps the base APM info unchanged. The message id comes from ReportId, or a
 * generated UUID, at construction.
 */
package app.apm.event

import android.util.Log

import app.activity.DeviceInfo2
import app.crash.upload.BaseUploadTask

import com.landaren.astrolabe.core.Astrolabe
import com.landaren.astrolabe.core.common.Params
import com.landaren.astrolabe.core.event.ApmServiceInfo
import com.landaren.astrolabe.core.event.BaseCallback
import com.landaren.astrolabe.core.event.BaseEvent
import com.landaren.astrolabe.core.event.IServiceInfo
import com.landaren.astrolabe.core.plugin.IPlugin

import org.json.JSONException
import org.json.JSONObject

class CrashEvent(
    plugin: IPlugin,
    private val params: Map<String, String>,
    bizData: ByteArray?,
    callback: BaseCallback
) : BaseEvent(
    plugin = plugin,
    info = ApmServiceInfo(),
    msgId = reportId(params),
    dump = bizData,
    baseCallback = callback
) {
    /**
     * Blank values count as absent, so the default is returned for null, empty or whitespace-only
     * entries.
     */
    private fun getParam(key: String, default: String): String {
        val v = params[key]
        return if (v.isNullOrBlank()) default else v
    }

    @Throws(JSONException::class)
    override fun customData(): JSONObject? {
        // Returns null without a CustomData key; malformed JSON propagates JSONException.
        val s = params["CustomData"] ?: return null
        return JSONObject(s)
    }

    override fun buildPluginData(): MutableMap<String, Any> {
        // "Crash type" in the report becomes CrashType. Duration is integer-divided to seconds,
        // for example 59999 ms becomes "59". ForeBackGround is true only for the exact value "no".
        return mutableMapOf<String, Any>(
            CRASH_TYPE_KEY to getParam("Crash type", ""),
            "UseDurationSeconds" to (BaseUploadTask.durationMillis(params["Start time"], params["Crash time"]) / 1000).toString(),
            "SymbolId" to getParam("SymbolId", Params.App.symbolId),
            "NetWork" to getParam("NetWork", ""),
            "ForeBackGround" to params["foreground"].equals("no"),
            "PageHistory" to getParam("PageHistory", "")
        ).apply {
            // Missing or unparsable sizes become "0"; any exception is swallowed.
            runCatching {
                put("FreeDiskSize", (params["FreeDiskSize"]?.toLongOrNull() ?: 0L).toString())
                put("FreeMemory", (params["FreeMemory"]?.toLongOrNull() ?: 0L).toString())
            }
        }
    }

    /**
     * Each entry renames a report key to its upload key, preferring the report's value over the
     * live one.
     */
    override fun getAppInfo(): Map<String, Any> =
        mapOf(
            "AppVersion" to getParam("App version", Params.App.appVersionName),
            "PackageName" to getParam("App ID", DeviceInfo2.AppInfo2.packageName),
            "Channel" to getParam("Channel", Astrolabe.channel),
            "AppId" to getParam("AppId", Params.App.appId),
            "Region" to getParam("Region", Astrolabe.region),
            "CompileType" to getParam("CompileType", Params.App.compileType),
            "Area" to getParam("Area", Astrolabe.internalArea.value),
            "UserDeviceId" to getParam("UserDeviceId", Astrolabe.userDeviceId),
            "UserId" to getParam("UserId", Astrolabe.userId),
            "Aid" to getParam("Aid", Astrolabe.accountId),
            "LifecycleId" to getParam("LifecycleId", Params.App.lifecycleId)
        )

    override fun getDeviceInfo(): Map<String, Any> =
        super.getDeviceInfo().toMutableMap().apply {
            // The report's ABI overrides the CPUArchitecture from the base class.
            put("CPUArchitecture", getParam("ABI", DeviceInfo2.cpuAbi))
        }

    override fun getUrl(): String =
        if (Params.App.isAreaSensitive()) {
            // Exceptions from switchEnv fall back to the base URL.
            runCatching {
                IServiceInfo.switchEnv(getParam("Area", Astrolabe.internalArea.value)) + "apm/dataUpload"
            }.getOrElse { super.getUrl() }
        } else super.getUrl()

    override fun getLocalTime(): String =
        BaseUploadTask.formatIsoGmt(params["Crash time"])

    /**
     * OccurTimestamp is used verbatim when present.
     */
    override fun getOccurTime(): String =
        params["OccurTimestamp"] ?: getLocalTime()

    companion object {
        const val CRASH_TYPE_KEY = "CrashType"
        const val BUILD_ID_KEY = "BuildId"

        // Evaluated before the superclass constructor runs. A UUID is always generated and
        // replaced by ReportId when that key exists.
        private fun reportId(params: Map<String, String>): String {
            var reportId = DeviceInfo2.AppInfo2.getUuidCompact()
            try {
                reportId = params["ReportId"] ?: reportId
            } catch (e: Throwable) {
                Log.e("BaseUtils", "Throwable:$e")
            }
            return reportId
        }
    }
}
