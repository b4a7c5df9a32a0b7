/*
 * Forwards H5 log JSON strings from the "h5log" dispatch path to Telemetry, depending on the
 * remote "h5log_config" setting. setEnvironment sets the area and the base URL. The config-ready
 * callback registered in init then either enables forwarding or disables it. When enabled, it sets
 * the minimum level, starts Telemetry and replays the logs queued in helper; when disabled, it
 * drops that queue. h5log branches on the shared state field: it queues before the callback,
 * filters, enriches and reports after an enable, and drops logs after a disable. Without a
 * non-empty url, Telemetry is not started and enabled logs are discarded.
 */
package com.torvinor.framework.module.log

import android.app.Application
import android.content.Context
import app.device2.JsonUtils
import com.torvinor.framework.utils.ComboLog
import com.torvinor.openapi.ComboApplication
import com.torvinor.support.base.SdkEnvironment
import com.torvinor.support.base.utils.DeviceUtils
import com.landaRen.support.utils.LogUtils
import com.landaren.combo.base.IComboDispatcher
import com.landaren.combo.base.IInvokeCallback
import com.landaren.combo.base.annotations.ComboDispatcher
import com.landaren.combo.base.annotations.ComboInvoke
import com.landaren.combo.base.annotations.ComboModule
import com.landaren.combo.config.ComboProdConfig
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.framework.DefaultInvokeCallback
import com.landaren.combo.framework.LaunchTrace
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.interf.IComboModuleInterfaceRoot
import com.landaren.combo.trace.H5LogReportFilterConfig
import com.landaren.combo.utils.JSONHelper
import com.landaren.platform.utilities.LogRetentionHelper
import com.landaren.platform.utilities.URLUtils
import com.landaren.telemetry.Telemetry
import org.json.JSONObject

@ComboModule(
    dispatchPath = "h5log",
    moduleName = "LogModule"
)
object LogModule: IComboModuleInterfaceRoot {

    @ComboDispatcher(dispatchPath = "h5log", moduleName = "LogModule")
    object Dispatcher : IComboDispatcher {

        /**
         * Only "upload" is routed, with a null payload passed on as an empty string. Any other
         * name gets a no-such-method callback, and only when the caller supplied a non-negative
         * invokeId.
         */
        override fun invoke(
            functionName: String,
            actionData: String?,
            invokeId: Int
        ) {
            val js = actionData ?: ""
            try {
                JSONObject(js)
            } catch (e: Exception) {
                JSONObject()
            }
            when (functionName) {
                "upload" -> {
                    h5log(js)
                }
                else -> {
                    if (invokeId >= 0) {
                        DefaultInvokeCallback(invokeId, "", "").callback(
                            IInvokeCallback.INVOKE_NO_SUCH_METHOD,
                            "no such method: $functionName found in combo."
                        )
                    }
                }
            }
        }

        /**
         * There are no synchronous methods, so every call returns the -10 "no such method" JSON
         * whatever the name.
         */
        override fun invokeReturn(functionName: String, actionData: String?): String {
            val data = actionData ?: ""
            try {
                JSONObject(data)
            } catch (e: Exception) {
                JSONObject()
            }
            return "{\"ret\":\"-10\",\"msg\":\"no such method: $functionName found in ${javaClass.name}\"}"
        }

    }


    /**
     * Either "cn" or "os", chosen in setEnvironment; "os" turns on the age-gate handling in
     * setConfigAndStartTelemetry and h5log.
     */
    private var area: String = "cn"
    private var url: String = ""

    // -1为禁用状态，不执行，1为验证通过状态，可以转发h5log,0为配置未就绪状态，需要加入队列
    private var state: Int = 0
    /**
     * Minimum level to report; stays Info unless the remote config names a valid LogLevel.
     */
    private var logLevel: LogLevel = LogLevel.Info
    /**
     * Raw log strings received while state is 0, replayed or cleared by the config callback.
     */
    private val helper = LogHelper<String>()

    /**
     * Age-gate status at the last Telemetry configuration; h5log compares it with the current
     * status to decide whether to reconfigure.
     */
    private var lastAgeGateStatus = LogRetentionHelper.Lrsag.DEFAULT
    /**
     * Address that reports are sent to; differs from url only for minors in the "os" area.
     */
    private var lastUploadUrl = ""

    override fun init(context: Application) {
        // Invocations whose module name is "h5log" go through directProcess; all others go through
        // process.
        ComboInternal.registerInvokeInterceptor {
            if (it.invokePath.moduleName == "h5log") {
                it.directProcess(it.invokePath)
            } else {
                it.process(it.invokePath)
            }
        }
        ConfigCenter.prodConfig().registerConfigReadyCallback(object : ComboProdConfig.IConfigReadyCallback {
            override fun whenReady(config: Map<String, Any>) {
                val logConfig = JSONHelper.fromJSON(
                    config["h5log_config"].toString(),
                    LogConfig::class.java
                )
                // A null parse result or any enable value other than 1 takes the disable branch.
                if (logConfig != null && logConfig.enable == 1) {
                    initTelemetry(context)
                    // Matching is exact and case-sensitive, so "info" leaves logLevel unchanged
                    // while "Info" is accepted.
                    val list = LogLevel.values().map { it.name }
                    // 检查配置是否支持该级别
                    if (list.contains(logConfig.level)) {
                        logLevel = LogLevel.valueOf(logConfig.level)
                    }
                    // state must be 1 before the replay, or each replayed log would be offered
                    // back into the list being iterated.
                    state = 1
                    helper.loop(::h5log)
                } else {
                    // From here on h5log returns immediately for every log.
                    state = -1
                    helper.clear()
                }
            }

            // On failure state stays 0, so incoming logs keep accumulating in helper.
            override fun whenFail(config: Map<String, Any>) {
            }

        })
    }

    internal fun initTelemetry(context: Context) {
        // url is empty until setEnvironment has run.
        if (url.isEmpty()) {
            LogUtils.w("logModule empty url!")
            return
        }
        Telemetry.initEnv(context, 0L, 0L)
        setConfigAndStartTelemetry()
    }

    private fun setConfigAndStartTelemetry() {
        // Snapshot the age gate first so h5log only reconfigures after it changes.
        lastAgeGateStatus = LogRetentionHelper.getLrsag()
        val config = mutableMapOf<String, Any>(
            "area" to area,
            "launch_trace_id" to LaunchTrace.launchTraceId
        )
        // Minors in the "os" area get no disk cache and an upload URL with a minor-specific topic
        // and an lrsag parameter.
        if (area == "os" && LogRetentionHelper.isMinor()) {
            config["report_memory_cache_size"] = 100
            config["report_disk_cache_size"] = 0
            lastUploadUrl = URLUtils.replaceQueryParameter(url, "topic", "plat_explog_sdk_v2_minor")
            lastUploadUrl = URLUtils.appendQueryParameter(lastUploadUrl, "lrsag", LogRetentionHelper.Lrsag.MINOR.code.toString())
        } else {
            config["report_memory_cache_size"] = 30
            config["report_disk_cache_size"] = 2000
            lastUploadUrl = url
        }
        Telemetry.setConfig(JSONHelper.toJSONString(config))
        Telemetry.startKibanaService(url)
    }

    override fun setEnvironment(env: Int) {
        area = if (ConfigCenter.currentConfig().isOversea) {
            "os"
        } else {
            "cn"
        }
        // Query parameters are dropped, so "a/b?topic=t" becomes "a/b".
        url = ConfigCenter.currentConfig().url("h5log").substringBefore("?")
        lastUploadUrl = url
    }

    override fun setLanguage(lang: String) {
    }

    @ComboInvoke(funcName = "upload")
    fun h5log(log: String?) {
        // Disabled state and null input are both ignored without queuing.
        if (state < 0 || log == null) return
        if (state > 0) {
            if (url.isEmpty()) {
                LogUtils.w("logModule empty url!")
                return
            }
            try {
                val logMap = JsonUtils.fromJsonMap<Any>(log)
                // Logs matched by the report filter are skipped before any parsing into
                // JSONObject.
                if (logMap != null && H5LogReportFilterConfig.needFilter(logMap)) {
                    LogUtils.w("H5LogProxy filter=$logMap")
                    return
                }
                // Only in "os" does a changed age gate reapply cache sizes and the upload URL
                // before sending.
                if (area == "os" && lastAgeGateStatus != LogRetentionHelper.getLrsag()) {
                    setConfigAndStartTelemetry()
                }
                val jsonObject = JSONObject(log)
                // A missing or unknown "log_level" throws here, so the log ends in the catch block
                // and is not sent.
                val opLevel = LogLevel.valueOf(jsonObject.getString("log_level"))
                // put replaces any caller-supplied values for these four keys.
                jsonObject.put("device_id", SDKInfo.deviceId())
                jsonObject.put("sdk_env", SdkEnvironment.env)
                jsonObject.put("device_name", DeviceUtils.getUserName(ComboApplication.getContext()))
                jsonObject.put("bundle_id", ComboApplication.getContext().applicationInfo.packageName)
                // 进行等级对比
                if (opLevel.ordinal >= logLevel.ordinal) {
                    Telemetry.reportToKibana(lastUploadUrl, jsonObject.toString(), 0, true)
                }
            } catch (throwable: Throwable) {

                // The failed log is only recorded here, not retried or queued.
                ComboLog.e("cast h5log string error: $log")
            }
        } else {
            // Queued as the raw string; it is parsed only on replay.
            helper.offer(log)
        }

        return
    }

}
