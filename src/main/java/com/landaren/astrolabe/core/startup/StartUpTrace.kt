/*
 * Builds and sends the start-up trace request. traceStartUpAPM creates a compact UUID and passes
 * it to buildNewParams, which gathers time, device, app and plugin data. It then wraps that
 * payload with buildRootRequestParams and sends it as a one-element JSONArray, asynchronously, to
 * the NewStartUpServiceInfo URL. A failure is logged and also reported through AccTrackManager.
 */
package com.landaren.astrolabe.core.startup

import app.activity.BaseUtils
import app.activity.DeviceInfo2
import com.landaren.astrolabe.utils.native_.AstrolabeNativeWrapper
import logging.Logger
import app.network.request.RequestManager
import com.landaren.astrolabe.core.Astrolabe
import com.landaren.astrolabe.core.acc.AccTrackManager
import com.landaren.astrolabe.core.event.AppInfo
import com.landaren.astrolabe.core.event.BaseCallback
import com.landaren.astrolabe.core.event.DeviceInfo
import com.landaren.astrolabe.core.event.NewStartUpServiceInfo
import com.landaren.astrolabe.core.event.buildRootRequestParams
import org.json.JSONArray

/**
 * new接口的启动埋点
 */
class StartUpTrace {

    companion object {
        private const val TAG = "StartUpTrace"

        /**
         *  生成new接口启动埋点参数
         */
        fun buildNewParams(msgId: String): MutableMap<String, Any> {
            return mutableMapOf<String, Any>().apply {
                put("ReportId", msgId)

                put("LocalTimestamp", BaseUtils.getFormattedTime())

                put("OccurTimestamp", AstrolabeNativeWrapper.getInstance().getOccurTimeString())

                put("DeviceInfo", DeviceInfo().getDeviceInfo(false))

                put("AppInfo", AppInfo().getAppInfo())

                val pluginsInfo = mutableMapOf<String, Any>()
                // If APM is null, no plugin info is collected. putAll merges the maps of all
                // plugins, and a duplicate ID key keeps the last plugin's entry.
                Astrolabe.APM?.getAllPlugins()?.forEach {
                    pluginsInfo.putAll(it.getStartUpTraceInfo())
                }

                put("APMInfo", mutableMapOf<String, Any>().apply {
                    put("SDKVersion", Astrolabe.sdkVersion)
                    // PluginsInfo is left out when empty, for example when no plugin has a config
                    // yet, so APMInfo then holds only SDKVersion.
                    if (pluginsInfo.isNotEmpty()) {
                        put("PluginsInfo", pluginsInfo)
                    }
                })
            }
        }

        /**
         * 启动埋点
         */
        fun traceStartUpAPM() {
            // runCatching swallows any exception thrown while building or starting the request,
            // and its result is discarded. Asynchronous failures arrive through failCallback
            // instead.
            runCatching {
                val callback = BaseCallback(
                    successCallback = {
                        Logger.getInstance().i(
                            TAG, "new startUp success: $it"
                        )

                    }, failCallback = { msg, e ->
                        Logger.getInstance().e(
                            TAG, "new startUp failed: $msg, $e"
                        )
                        AccTrackManager.report("err_report_failed", e, msg)
                    })
                val info = NewStartUpServiceInfo()
                // The same id is used both as ReportId inside the payload and as the msgId
                // argument of the root params.
                val msgId = DeviceInfo2.AppInfo2.getUuidCompact()
                val body = buildRootRequestParams(info, buildNewParams(msgId), msgId)
                RequestManager.instance.sendAsync(
                    info.getUrl(),
                    JSONArray().put(body),
                    callback
                )
            }
        }


    }
}
