/*
 * Assembles one report as a JSON object. A subclass supplies buildPluginData, and getEvent
 * combines it with timestamps, device, app and APM sections and optional custom data into an
 * upload-content map. buildRootRequestParams then wraps that map with the service ids, message id,
 * send time and an optional Base64 dump. The open getters let subclasses replace any section, and
 * msgId defaults to a fresh compact UUID per instance, so repeated getEvent calls on one object
 * reuse one id.
 */
package com.landaren.astrolabe.core.event

import android.util.Base64
import com.landaren.astrolabe.utils.native_.AstrolabeNativeWrapper
import com.landaren.astrolabe.core.plugin.IPlugin
import logging.Logger
import org.json.JSONException
import org.json.JSONObject
import app.activity.BaseUtils
import app.activity.DeviceInfo2

abstract class BaseEvent(
    private val plugin: IPlugin,
    private val info: IServiceInfo,
    private val msgId: String = DeviceInfo2.AppInfo2.getUuidCompact(),
    private val dump: ByteArray? = null,
    val baseCallback: BaseCallback? = null
) {
    companion object {
        const val KEY_MSG_ID = "msgId"
        const val KEY_EVENT_NAME = "eventName"
        const val KEY_EVENT_TIME = "eventTime"
        const val KEY_EVENT_ID = "eventId"
        const val KEY_DUMP = "dump"
        const val KEY_APPLICATION_NAME = "applicationName"
        const val KEY_APPLICATION_ID = "applicationId"
        const val KEY_UPLOAD_CONTENT = "uploadContent"

        const val KEY_REPORT_ID = "ReportId"
        const val KEY_SYMBOL_ID = "SymbolId"
        const val KEY_OCCUR_TIMESTAMP = "OccurTimestamp"
        const val KEY_LOCAL_TIMESTAMP = "LocalTimestamp"
        const val KEY_DEVICE_INFO = "DeviceInfo"
        const val KEY_APP_INFO = "AppInfo"
        const val KEY_APM_INFO = "APMInfo"
        const val KEY_REPORT_TYPE = "ReportType"
        const val KEY_PLUGIN_DATA = "PluginData"
        const val KEY_CUSTOM_DATA = "CustomData"

        const val KEY_NETWORK = "NetWork"
        const val KEY_FORE_BACKGROUND = "ForeBackGround"
        const val KEY_FREE_MEMORY = "FreeMemory"
        const val KEY_FREE_DISK_SIZE = "FreeDiskSize"
        const val KEY_USE_DURATION = "UseDurationSeconds"
        const val KEY_PAGE_HISTORY = "PageHistory"

        const val KEY_FILE_EXISTS = "FileExists"
    }

    enum class ReportType(val value: String) {
        APM("apm"),
        BUSINESS("business")
    }

    abstract fun buildPluginData(): MutableMap<String, Any>

    open fun getOccurTime(): String = AstrolabeNativeWrapper.getInstance().getOccurTimeString()
    open fun getLocalTime(): String = BaseUtils.getFormattedTime()

    open fun getAppInfo(): Map<String, Any> = AppInfo().getAppInfo()

    open fun getDeviceInfo(): Map<String, Any> = DeviceInfo().getDeviceInfo()

    open fun getApmInfo(plugin: IPlugin): Map<String, Any> = APMInfo(plugin).getApmInfo()

    @Throws(JSONException::class)
    open fun customData(): JSONObject? = null

    open fun getUrl(): String = info.getUrl()

    /**
     * Adds FileExists=true to the subclass map when a dump is attached; with no dump the key is
     * absent rather than false, and the returned map is changed in place.
     */
    private fun buildPluginDataInner(): Map<String, Any> = buildPluginData().apply {
        if (dump != null) {
            put(KEY_FILE_EXISTS, true)
        }
    }

    @Throws(JSONException::class)
    private fun buildUploadContent(): Map<String, Any> {
        // LinkedHashMap keeps the fields in the order they are put below, and ReportId reuses
        // msgId so it matches the root msgId.
        val params: MutableMap<String, Any> = LinkedHashMap()
        params[KEY_REPORT_ID] = msgId
        params[KEY_OCCUR_TIMESTAMP] = getOccurTime()
        params[KEY_LOCAL_TIMESTAMP] = getLocalTime()
        params[KEY_DEVICE_INFO] = getDeviceInfo()
        params[KEY_APP_INFO] = getAppInfo()
        params[KEY_APM_INFO] = getApmInfo(plugin)
        params[KEY_PLUGIN_DATA] = buildPluginDataInner()

        // CustomData is added only when customData returns non-null; a JSONException thrown there
        // reaches getEvent.
        customData()?.let {
            params[KEY_CUSTOM_DATA] = it
        }
        return params
    }

    open fun getEvent(): JSONObject? {
        // Any Throwable from building the content or the root object, subclass overrides included,
        // is logged and turned into null, so callers must handle a null event.
        return try {
            buildRootRequestParams(
                info = info,
                uploadContent = buildUploadContent(),
                msgId = msgId,
                dump = dump
            )
        } catch (t: Throwable) {
            Logger.getInstance().e("BaseEvent", "getEvent error", t)
            null
        }
    }
}

/**
 * 构造上报时request中对应的根节点参数
 */
fun buildRootRequestParams(
    info: IServiceInfo,
    uploadContent: Map<String, Any>,
    msgId: String,
    dump: ByteArray? = null,
): JSONObject {
    // eventTime is the send time in whole seconds cut down from milliseconds, e.g. 1234567 ms
    // gives "1234", separate from the occur and local timestamps inside uploadContent.
    return JSONObject(
        mutableMapOf(
            BaseEvent.KEY_APPLICATION_ID to info.getApplicationId(),
            BaseEvent.KEY_APPLICATION_NAME to info.getApplicationName(),
            BaseEvent.KEY_MSG_ID to msgId,
            BaseEvent.KEY_EVENT_TIME to (System.currentTimeMillis() / 1000).toString(),
            BaseEvent.KEY_EVENT_ID to info.getEventId(),
            BaseEvent.KEY_EVENT_NAME to info.getEventName(),
            BaseEvent.KEY_UPLOAD_CONTENT to uploadContent
        ).apply {
            // Encoding uses Base64.DEFAULT, which wraps lines; if it throws, the trace is printed
            // and return@apply leaves the dump key out instead of failing the report.
            if (dump != null) {
                put(BaseEvent.KEY_DUMP,
                    runCatching { Base64.encodeToString(dump, Base64.DEFAULT) }.onFailure {
                        it.printStackTrace()
                    }.getOrNull() ?: return@apply
                )
            }
        }.toMap()
    )
}
