/*
 * Turns a parsed report, held as a string map, plus optional dump bytes into an upload event for
 * the base event pipeline. Each override reads its values from the map first and falls back to the
 * running process's SDK and device values when a key is missing or blank. The message id is fixed
 * at construction from the map's ReportId. The upload URL is derived from the report's Area when
 * the app is area-sensitive. The event is tagged with plugin name AnrPlugin and plugin id 1002.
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

class AnrEvent(
    plugin: IPlugin,
    val parsedMap: Map<String, String>,
    bizData: ByteArray?,
    callback: BaseCallback
) : BaseEvent(
    plugin = plugin,
    info = ApmServiceInfo(),
    msgId = reportId(parsedMap),
    dump = bizData,
    baseCallback = callback
) {
    /**
     * Blank counts as absent, so a value of "  " for "Channel" yields Astrolabe.channel.
     */
    fun getParam(key: String, default: String): String {
        val v = parsedMap[key]
        return if (v.isNullOrBlank()) default else v
    }

    @Throws(JSONException::class)
    override fun customData(): JSONObject? {
        // A missing CustomData key returns null, but malformed JSON throws JSONException to the
        // caller.
        val s = parsedMap["CustomData"] ?: return null
        return JSONObject(s)
    }

    override fun buildPluginData(): MutableMap<String, Any> {
        // Duration is integer-divided, so 125900 ms becomes "125"; ForeBackGround is true only
        // when foreground is exactly "no", and false when the key is missing.
        return mutableMapOf<String, Any>(
            "UseDurationSeconds" to (BaseUploadTask.durationMillis(parsedMap["Start time"], parsedMap["Crash time"]) / 1000).toString(),
            "SymbolId" to getParam("SymbolId", Params.App.symbolId),
            TITLE_KEY to getParam(TITLE_KEY, ""),
            ACTIVITY_KEY to getParam(ACTIVITY_KEY, ""),
            "NetWork" to getParam("NetWork", ""),
            "ForeBackGround" to parsedMap["foreground"].equals("no"),
            "PageHistory" to getParam("PageHistory", "")
        ).apply {
            // Unparsable or missing numbers become "0"; any exception here is swallowed, leaving
            // the map without these keys.
            runCatching {
                put("FreeDiskSize", (parsedMap["FreeDiskSize"]?.toLongOrNull() ?: 0L).toString())
                put("FreeMemory", (parsedMap["FreeMemory"]?.toLongOrNull() ?: 0L).toString())
            }
        }
    }

    /**
     * Report keys differ from output keys, for example "App version" maps to AppVersion and "App
     * ID" maps to PackageName.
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
            // The report's ABI replaces the CPUArchitecture supplied by the base class.
            put("CPUArchitecture", getParam("ABI", DeviceInfo2.cpuAbi))
        }

    override fun getUrl(): String =
        if (Params.App.isAreaSensitive()) {
            // Any failure while building the area-specific endpoint falls back to the base URL.
            runCatching {
                IServiceInfo.switchEnv(getParam("Area", Astrolabe.internalArea.value)) + "apm/dataUpload"
            }.getOrElse { super.getUrl() }
        } else super.getUrl()

    override fun getLocalTime(): String =
        BaseUploadTask.formatIsoGmt(parsedMap["Crash time"])

    /**
     * OccurTimestamp is passed through unformatted; only the fallback goes through formatIsoGmt.
     */
    override fun getOccurTime(): String =
        parsedMap["OccurTimestamp"] ?: getLocalTime()

    override fun getApmInfo(plugin: IPlugin): Map<String, Any> =
        super.getApmInfo(plugin).toMutableMap().apply {
            put("PluginName", ANR_PLUGIN_NAME)
            put("PluginId", 1002)
        }

    companion object {
        const val LONG_MSG_KEY = "LongMsg"
        const val TITLE_KEY = "Title"
        const val ACTIVITY_KEY = "Activity"

        const val ANR_PLUGIN_NAME = "AnrPlugin"

        /**
         * Runs while the superclass constructor arguments are evaluated. A compact UUID is
         * generated first and kept only when ReportId is absent; a caught throwable is logged and
         * leaves the UUID.
         */
        private fun reportId(parsedMap: Map<String, String>): String {
            var reportId = DeviceInfo2.AppInfo2.getUuidCompact()
            try {
                reportId = parsedMap["ReportId"] ?: reportId
            } catch (e: Throwable) {
                Log.e("BaseUtils", "Throwable:$e")
            }
            return reportId
        }
    }
}
