/*
 * Sends attribution events to a Telemetry log upload endpoint and buffers them until the SDK
 * reports its init result. init records env, initializes Telemetry, and builds a config and upload
 * url for the os area or, for any other area, the cn area. Until SDK_INIT_SUCCESS arrives, events
 * wait in an ActionBuffer with their timestamps; that event starts the upload service and replays
 * them. SDK_INIT_FAILED drops the buffer and all later events. Each sent event is merged with the
 * hub's parameters, nested in a shared envelope, serialized and uploaded, with tracker callbacks
 * around the send.
 */
package app.telemetry2

import android.content.Context
import app.report.queue.ActionBuffer
import app.report2.CollectorHub
import app.sdk.JsonUtil
import app.sdk.TrackerHolder
import app.network.NetworkService
import com.landaren.aerial.core.api.IAerialEventListener
import com.landaren.aerial.core.bean.AerialEvent
import com.landaren.aerial.core.bean.InternalReportEvent
import com.landaren.aerial.core.bean.MDKTrackerEvent
import com.landaren.aerial.core.utils.LogUtil
import com.landaren.platform.utilities.LogRetentionHelper
import com.landaren.platform.utilities.LogRetentionHelper.Lrsag
import com.landaren.platform.utilities.URLUtils
import com.landaren.telemetry.Telemetry
import java.util.LinkedHashMap
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Telemetry report impl
 */
internal class TelemetryReporter(val paramCenter: CollectorHub) : IAerialEventListener {
    private var telemetryConfig: TelemetryConfig? = null

    private val cache = ActionBuffer()

    /**
     * Together with aerialEnabled this gives three states: reportEnabled true sends, false with
     * aerialEnabled true buffers, and both false discard.
     */
    private var reportEnabled: Boolean = false

    private val aerialEnabled: AtomicBoolean = AtomicBoolean(true)

    /**
     * Set to os only by initOsConfig, since the init parameter is never stored here. After a cn
     * init it stays empty, and sendToLogUpload skips its re-check.
     */
    private var area: String = ""

    /**
     * Retention level seen at the last os config build, compared on every send to detect a change.
     */
    private var logMode: Lrsag = Lrsag.DEFAULT

    private var url: String = ""

    private var intervalSeconds: Int = 3

    private var launchTraceId: String = ""

    private val attributionInfo: MutableMap<String, String> = LinkedHashMap()

    /**
     * Holds attributionInfo by reference, so refilling that map changes what uploadData
     * serializes; init adds env here.
     */
    private val upload: MutableMap<String, Any> =
        mutableMapOf("attributionInfo" to attributionInfo)

    private val uploadData: Map<String, Any> = mapOf(
        "applicationId" to 900012,
        "applicationName" to "adsdk",
        "eventId" to 100016,
        "eventName" to "SRNReport",
        "uploadContent" to upload
    )

    fun reportEvent(map: Map<String, String>) {
        reportInternal(map)
    }

    fun init(
        context: Context,
        area: String,
        env: String,
        intervalSeconds: Int = 3,
        filesCleanInterval: Long = 0L,
        dirSizeThreshold: Long = 0L,
        launchTraceId: String = ""
    ) {
        // Stored before the Telemetry calls, so payloads carry env even when the rest of init
        // throws.
        upload["env"] = env
        this.intervalSeconds = intervalSeconds
        this.launchTraceId = launchTraceId
        try {
            Telemetry.initEnv(
                context.applicationContext,
                filesCleanInterval,
                dirSizeThreshold
            )
            // Only the exact string os selects the os setup; cn, an empty string or any other
            // value falls through to the cn config.
            if (area == "os") {
                initOsConfig()
            } else {
                initCnConfig()
            }
        } catch (e: Exception) {
            LogUtil.e("Exception in Telemetry init: " + e.message)
        }
    }

    private fun initCnConfig() {
        url = NetworkService.getEnvName()
        val builder: TelemetryConfig.Builder = TelemetryConfig.Builder()
            .setIntervalSeconds(intervalSeconds)
            .setArea("cn")
            .setLaunchTraceId(launchTraceId)
        telemetryConfig = builder.build()
        Telemetry.setConfig(telemetryConfig!!.toJson())
    }

    private fun initOsConfig() {
        val builder: TelemetryConfig.Builder = TelemetryConfig.Builder()
            .setIntervalSeconds(intervalSeconds)
            .setArea("os")
            .setLaunchTraceId(launchTraceId)

        area = "os"
        logMode = LogRetentionHelper.getLrsag()
        // The upload url carries the lrsag flag while the log mode is MINOR
        url =
            URLUtils.appendQueryParameter(
                NetworkService.getEnvName(),
                "lrsag",
                Lrsag.MINOR.code.toString()
            ) { logMode == Lrsag.MINOR }

        // For MINOR, nothing is kept on disk and 100 items are kept in memory. Otherwise disk is
        // 2000 and memory 30, the builder defaults.
        if (logMode == Lrsag.MINOR) {
            builder.setDiskCacheSize(0).setMemoryCacheSize(100)
        } else {
            builder.setDiskCacheSize(2000).setMemoryCacheSize(30)
        }
        telemetryConfig = builder.build()
        Telemetry.setConfig(telemetryConfig!!.toJson())
    }

    /**
     * Clearing the buffer drops every event cached before the failed init, and the false
     * aerialEnabled flag makes reportInternal discard later ones.
     */
    private fun disable() {
        reportEnabled = false
        aerialEnabled.set(false)
        cache.clear()
    }

    /**
     * Back to the state before init: events are cached again until the next init result.
     */
    fun resetAndEnable() {
        reportEnabled = false
        aerialEnabled.set(true)
        cache.clear()
    }

    /**
     * Flags are set before the replay so each cached event goes through reportInternal's send path
     * instead of being cached again. Passing action.ts keeps each event's original timestamp.
     */
    private fun enable() {
        reportEnabled = true
        aerialEnabled.set(true)
        startUploadService()
        // report the cached events once reporting is enabled
        cache.forEach { action ->
            reportInternal(
                action.params,
                action.ts
            )
        }
    }

    private fun reportInternal(
        paramsMap: Map<String, String>,
        eventTimestamp: Long = System.currentTimeMillis()
    ) {
        if (!reportEnabled) {
            if (aerialEnabled.get()) {
                LogUtil.v("reportInternal cache event")
                cache.add(paramsMap, eventTimestamp)
            } else {
                LogUtil.v("reportInternal cancel report because aerial is not enable")
            }
            return
        }

        // 1: internal report event, 2: any other event
        var type = 2

        // type becomes 1 when event_name equals the name of some InternalReportEvent and otherwise
        // stays 2; its string form is sent to the tracker.
        for (item in InternalReportEvent.values()) {
            if (item.eventName == paramsMap["event_name"]) {
                type = 1
                break
            }
        }

        val map = mutableMapOf("type" to type.toString())
        TrackerHolder.trackerCallback?.invoke(MDKTrackerEvent.STAGE_ATTRIBUTION_REPORT_START, map)

        val allParamsMap = paramCenter.mergeParams(paramsMap).toMutableMap()
        // Set after merging, so it replaces any event_timestamp from the caller or the hub.
        allParamsMap["event_timestamp"] = eventTimestamp.toString()
        try {
            LogUtil.v("report attribution:\n $allParamsMap")
        } catch (ignore: Exception) {
        }

        val success = sendToLogUpload(toJsonPayload(allParamsMap))
        TrackerHolder.trackerCallback?.invoke(
            if (success) MDKTrackerEvent.STAGE_ATTRIBUTION_REPORT_SUCCESS else MDKTrackerEvent.STAGE_ATTRIBUTION_REPORT_FAILED,
            map
        )
    }

    /*
Fills the attribution info with the given parameters and serializes the upload payload
@param paramsMap attribution parameters
*/
    private fun toJsonPayload(paramsMap: Map<String, String>): String {
        // Cleared first so keys from the previous event do not appear in this payload.
        attributionInfo.clear()
        attributionInfo.putAll(paramsMap)
        return JsonUtil.toJson(uploadData)
    }

    private fun sendToLogUpload(jsonPayload: String): Boolean {
        var isSuccess = false
        try {
            // In the os area, a retention level that changed since the last config rebuilds both
            // config and url before this upload; for example, switching to MINOR adds the lrsag
            // parameter.
            if (area == "os" && logMode != LogRetentionHelper.getLrsag()) {
                // 依据日志上报分级动态更新地址参数
                initOsConfig()
            }
            Telemetry.reportToLogUpload(url, jsonPayload, 0, true)
            isSuccess = true
        } catch (e: Exception) {
            LogUtil.e("Exception reportToLogUpload: " + e.message)
        }
        return isSuccess
    }

    /**
     * Returns true only for a non-empty url whose start call did not throw. enable ignores the
     * result and replays cached events either way.
     */
    private fun startUploadService(): Boolean {
        if (url.isNotEmpty()) {
            try {
                Telemetry.startLogUploadService(url)
                LogUtil.d("startUploadService succeed: $url")
                return true
            } catch (e: Exception) {
                LogUtil.e("Exception startUploadService: $url")
            }
        } else {
            LogUtil.e("startUploadService failed: $url")
        }
        return false
    }

    override fun onReceiveEvent(event: AerialEvent, msg: String) {
        when (event) {
            AerialEvent.SDK_INIT_SUCCESS -> enable()
            AerialEvent.SDK_INIT_FAILED -> disable()
            else -> {}
        }
    }
}
