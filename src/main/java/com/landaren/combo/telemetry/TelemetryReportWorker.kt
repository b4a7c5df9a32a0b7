/*
 * Routes three streams of string events (H5 logs, SDK traces and app traces) to the Telemetry
 * library, holding them in memory until setEnv has run. setEnv picks the area from ConfigCenter,
 * initialises Telemetry and loads the base upload URLs, with any query string removed. Each report
 * method then starts its upload service once, rebuilds its upload URL and cache config when the
 * area is "os" and the LogRetentionHelper status has changed, drains its pending queue on an IO
 * coroutine and sends the current event. All state lives in shared fields of a singleton.
 */
package com.landaren.combo.telemetry

import android.content.Context

import com.landaRen.support.utils.LogUtils
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.framework.LaunchTrace
import com.landaren.combo.utils.JSONHelper
import com.landaren.platform.utilities.LogRetentionHelper
import com.landaren.platform.utilities.LogRetentionHelper.Lrsag
import com.landaren.platform.utilities.URLUtils
import com.landaren.telemetry.Telemetry

import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

object TelemetryReportWorker {
    /**
     * Marker meaning setEnv has not run yet, so envReference still holds its initial value.
     */
    const val DEFAULT_ENV = -999
    /**
     * Set by setEnv to "os" when the config is overseas and to "cn" otherwise. It stays empty
     * before that, so neither branch of the "os" checks applies.
     */
    @JvmField
    var area = ""
    @Volatile
    @JvmField
    var trackingUrl = ""
    @Volatile
    @JvmField
    var sdkTrackingUrl = ""
    @Volatile
    @JvmField
    var h5LogUrl = ""
    /**
     * Upload URL actually used for sends. It equals the base URL, or the minor variant built by
     * the matching set...ConfigAndStart method.
     */
    @JvmField
    var lastSDKTraceUploadUrl = ""
    @JvmField
    var lastTraceUploadUrl = ""
    @JvmField
    var lastH5LogUploadUrl = ""
    /**
     * Status for which the matching upload URL was last built. Starting at DEFAULT means the first
     * "os" report rebuilds the URL if getLrsag() already returns something else.
     */
    @JvmField
    var lastSDKTraceAgeGateStatus = Lrsag.DEFAULT
    @JvmField
    var lastTraceAgeGateStatus = Lrsag.DEFAULT
    @JvmField
    var lastH5LogAgeGateStatus = Lrsag.DEFAULT
    /**
     * compareAndSet(DEFAULT_ENV, DEFAULT_ENV) in the report methods works as an equality test that
     * never changes the value.
     */
    @JvmField
    val envReference = AtomicInteger(DEFAULT_ENV)
    /**
     * Flags that ensure each upload service is started only once per environment load.
     */
    @JvmField
    val hasSDKTraceInit = AtomicBoolean()
    @JvmField
    val hasH5LogInit = AtomicBoolean()
    @JvmField
    val hasTraceInit = AtomicBoolean()
    /**
     * Unbounded queues of events that arrived before setEnv. They are drained on the next report
     * of the same kind once the env is set.
     */
    @JvmField
    val pendingSDKTraceList: LinkedBlockingQueue<String> = LinkedBlockingQueue()
    @JvmField
    val pendingH5LogList: LinkedBlockingQueue<String> = LinkedBlockingQueue()
    @JvmField
    val pendingTraceList: LinkedBlockingQueue<String> = LinkedBlockingQueue()

    fun init(context: Context) {
        LogUtils.w("TelemetryReporter init")
    }

    fun reportH5LogEvent(data:String){
        // Env not set yet: queue the event until setEnv has run
        if (envReference.compareAndSet(DEFAULT_ENV, DEFAULT_ENV)) {
            pendingH5LogList.add(data)
            return
        }
        // The plain get() skips the CAS on the common path, and the CAS makes sure only one thread
        // starts the service.
        if(!hasH5LogInit.get() && hasH5LogInit.compareAndSet(false, true)){
            Telemetry.startKibanaService(h5LogUrl)
        }
        // Only overseas builds react to age-gate changes. In "cn" the upload URL stays the base
        // URL set by setEnv.
        if (area == "os" && lastH5LogAgeGateStatus != LogRetentionHelper.getLrsag()) {
            setH5LogTelemetryConfigAndStart()
        }
        if(!pendingH5LogList.isEmpty()) {
            // The drain runs on an IO coroutine while the current event is sent on the caller's
            // thread, so queued events may arrive after it.
            MainScope().launch(Dispatchers.IO) {
                while(!pendingH5LogList.isEmpty()) {
                    pendingH5LogList.poll()?.let {
                        Telemetry.reportToKibana(lastH5LogUploadUrl, it, 0, true)
                    }
                }
            }
        }
        LogUtils.w("TelemetryReporter reportH5LogEvent data:$data h5LogUrl:$h5LogUrl")
        Telemetry.reportToKibana(lastH5LogUploadUrl, data, 0, true)
    }

    fun reportSDKTraceEvent(data:String){
        // Env not set yet: queue the event until setEnv has run
        if (envReference.compareAndSet(DEFAULT_ENV, DEFAULT_ENV)) {
            pendingSDKTraceList.add(data)
            return
        }
        if(!hasSDKTraceInit.get() && hasSDKTraceInit.compareAndSet(false, true)){
            Telemetry.startLogUploadService(sdkTrackingUrl)
        }
        // Same flow as reportH5LogEvent, but through the log upload service and the SDK tracking
        // URL.
        if (area == "os" && lastSDKTraceAgeGateStatus != LogRetentionHelper.getLrsag()) {
            setSDKTraceTelemetryConfigAndStart()
        }
        if(!pendingSDKTraceList.isEmpty()) {
            MainScope().launch(Dispatchers.IO) {
                while(!pendingSDKTraceList.isEmpty()) {
                    pendingSDKTraceList.poll()?.let {
                        Telemetry.reportToLogUpload(lastSDKTraceUploadUrl, it, 0, true)
                    }
                }
            }
        }
        LogUtils.w("TelemetryReporter reportSDKTraceEvent data:$data trackingUrl:$sdkTrackingUrl")
        Telemetry.reportToLogUpload(lastSDKTraceUploadUrl, data, 0, true)
    }

    fun reportTraceEvent(data: String) {
        // Env not set yet: queue the event until setEnv has run
        if (envReference.compareAndSet(DEFAULT_ENV, DEFAULT_ENV)) {
            pendingTraceList.add(data)
            return
        }
        // Same flow as reportH5LogEvent, but through the log upload service and the trace URL.
        if(!hasTraceInit.get() && hasTraceInit.compareAndSet(false, true)){
            Telemetry.startLogUploadService(trackingUrl)
        }

        if (area == "os" && lastTraceAgeGateStatus != LogRetentionHelper.getLrsag()) {
            setTraceTelemetryConfigAndStart()
        }

        if(!pendingTraceList.isEmpty()) {
            MainScope().launch(Dispatchers.IO) {
                while(!pendingTraceList.isEmpty()) {
                    pendingTraceList.poll()?.let {
                        Telemetry.reportToLogUpload(lastTraceUploadUrl, it, 0, true)
                    }
                }
            }
        }
        LogUtils.w("TelemetryReporter reportTraceEvent data:$data trackingUrl:$trackingUrl")
        Telemetry.reportToLogUpload(lastTraceUploadUrl, data, 0, true)
    }

    /**
     * Registers the context with zero planet and service ids and sets a base config that has only
     * the area and launch trace id. The report paths later replace it with a config that adds
     * cache sizes.
     */
    private fun initTelemetry(context: Context) {
        Telemetry.initEnv(context = context, planetId = 0L, serviceId = 0L)
        Telemetry.setConfig(
            config = JSONHelper.toJSONString(mapOf("area" to area, "launch_trace_id" to LaunchTrace.launchTraceId))
        )
    }

    private fun setH5LogTelemetryConfigAndStart() {
        lastH5LogAgeGateStatus = LogRetentionHelper.getLrsag()
        val config = mutableMapOf<String, Any>()
        config["area"] = area
        config["launch_trace_id"] = LaunchTrace.launchTraceId
        // Minor users in the "os" area get a memory-only cache (100 memory, 0 disk). Everyone else
        // gets 30 memory and 2000 disk.
        if(area == "os" && LogRetentionHelper.isMinor()) {
            config["report_memory_cache_size"] = 100
            config["report_disk_cache_size"] = 0
            // Because setEnv removed the query string, the minor URL ends up with only the
            // replaced topic and the appended lrsag parameter.
            lastH5LogUploadUrl = URLUtils.replaceQueryParameter(h5LogUrl, "topic", "plat_explog_sdk_v2_minor")
            lastH5LogUploadUrl = URLUtils.appendQueryParameter(lastH5LogUploadUrl, "lrsag", Lrsag.MINOR.code.toString())
        }else {
            config["report_memory_cache_size"] = 30
            config["report_disk_cache_size"] = 2000
            lastH5LogUploadUrl = h5LogUrl
        }
        Telemetry.setConfig(
            config = JSONHelper.toJSONString(config)
        )
        // The service is started again with the new URL, even when the start-once flag has already
        // been used.
        Telemetry.startKibanaService(lastH5LogUploadUrl)
    }

    /**
     * Same as the H5 variant, except the minor URL only gains the lrsag parameter and the topic is
     * left unchanged.
     */
    private fun setSDKTraceTelemetryConfigAndStart() {
        lastSDKTraceAgeGateStatus = LogRetentionHelper.getLrsag()
        val config = mutableMapOf<String, Any>()
        config["area"] = area
        config["launch_trace_id"] = LaunchTrace.launchTraceId
        if (area == "os" && LogRetentionHelper.isMinor()) {
            config["report_memory_cache_size"] = 100
            config["report_disk_cache_size"] = 0
            lastSDKTraceUploadUrl = URLUtils.appendQueryParameter(sdkTrackingUrl, "lrsag", Lrsag.MINOR.code.toString())
        }else {
            config["report_memory_cache_size"] = 30
            config["report_disk_cache_size"] = 2000
            lastSDKTraceUploadUrl = sdkTrackingUrl
        }
        Telemetry.setConfig(
            config = JSONHelper.toJSONString(config)
        )
        Telemetry.startLogUploadService(lastSDKTraceUploadUrl)
    }

    private fun setTraceTelemetryConfigAndStart() {
        lastTraceAgeGateStatus = LogRetentionHelper.getLrsag()
        val config = mutableMapOf<String, Any>()
        config["area"] = area
        config["launch_trace_id"] = LaunchTrace.launchTraceId
        if (area == "os" && LogRetentionHelper.isMinor()) {
            config["report_memory_cache_size"] = 100
            config["report_disk_cache_size"] = 0
            lastTraceUploadUrl = URLUtils.appendQueryParameter(trackingUrl, "lrsag", Lrsag.MINOR.code.toString())
        }else {
            config["report_memory_cache_size"] = 30
            config["report_disk_cache_size"] = 2000
            lastTraceUploadUrl = trackingUrl
        }
        Telemetry.setConfig(
            config = JSONHelper.toJSONString(config)
        )
        Telemetry.startLogUploadService(lastTraceUploadUrl)
    }

    /**
     * Loads the area, Telemetry config and base URLs for the given env. It must run before any
     * event is sent rather than queued.
     */
    fun setEnv(context: Context, env: Int) {
        // The first call stores env and continues. A repeat call with the same env returns early,
        // and a call with a different env falls through and reloads without storing it.
        if (envReference.compareAndSet(DEFAULT_ENV, env)) {
        } else if (envReference.compareAndSet(env, env)) {
            return
        }

        // The area must be set before initTelemetry, which puts it into the config.
        area = if (ConfigCenter.currentConfig().isOversea) {
            "os"
        } else {
            "cn"
        }
        try {
            initTelemetry(context)
        } catch (e: Throwable) {
            LogUtils.e("TelemetryReporter init error ${e.stackTraceToString()}")
            // Returning here skips the URL loading, so the URL fields keep their previous values.
            return
        }
        // substringBefore keeps the whole string when there is no "?", so "host/path?a=1" becomes
        // "host/path" and "host/path" stays unchanged.
        trackingUrl = ConfigCenter.currentConfig().url("trackingUrl").substringBefore("?")
        sdkTrackingUrl = ConfigCenter.currentConfig().url("sdkTrackingUrl").substringBefore("?")
        h5LogUrl = ConfigCenter.currentConfig().url("h5log").substringBefore("?")
        // Clearing these flags makes the next report restart its service with the newly loaded
        // URL.
        hasSDKTraceInit.compareAndSet(true, false)
        hasH5LogInit.compareAndSet(true, false)
        // Resets the upload URLs to the base URLs. The age-gate status fields are kept, so the
        // minor variant is rebuilt only after LogRetentionHelper.getLrsag() changes.
        lastTraceUploadUrl = trackingUrl
        lastSDKTraceUploadUrl = sdkTrackingUrl
        lastH5LogUploadUrl = h5LogUrl
    }
}
