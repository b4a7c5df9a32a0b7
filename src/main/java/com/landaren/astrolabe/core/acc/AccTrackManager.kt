/*
 * Sends monitoring events through Monitor.instance, each tagged with plugin_name "AccConfig".
 * debugReport checks the debug flag of the service environment and then hands off to report, which
 * builds the data map and passes the tag, throwable and message along unchanged. getAppendParams
 * builds its own map of app, user and device identifiers.
 */
package com.landaren.astrolabe.core.acc

import app.activity.DeviceInfo2
import com.landaren.astrolabe.core.Astrolabe
import com.landaren.astrolabe.core.common.Params
import com.landaren.astrolabe.monitor.APMRuntimeInfo
import com.landaren.astrolabe.monitor.monitor.Monitor

internal object AccTrackManager {
    // Only reports while the service environment is in debug mode.
    fun debugReport(
        reportTAG: String,
        throwable: Throwable? = null,
        message: String? = null,
        map: Map<String, String>? = null
    ) {
        if (APMRuntimeInfo.INSTANCE.isServiceEnvDebug) {
            report(reportTAG, throwable, message, map)
        }
    }

    /**
     * Values are read at call time, so each call reflects the current Astrolabe identifiers, while
     * the Params.App lazy values are computed on the first call and reused after that.
     */
    fun getAppendParams(): Map<String, String> =
        mapOf(
            "compile_type" to Params.App.compileType,
            "build_id" to Params.App.buildId,
            "app_id" to Params.App.appId,
            "lifecycle_id" to Params.App.lifecycleId,
            "UserDeviceId" to Astrolabe.userDeviceId,
            "UserId" to Astrolabe.userId,
            "Aid" to Astrolabe.accountId,
            "DeviceId" to DeviceInfo2.deviceId
        )

    fun report(
        reportTAG: String,
        throwable: Throwable? = null,
        message: String? = null,
        map: Map<String, String>? = null
    ) {
        // Caller entries are merged after the default, so a caller key "plugin_name" replaces
        // "AccConfig".
        val dataMap = mutableMapOf<String, String>(
            "plugin_name" to "AccConfig"
        )
        if (map != null) {
            dataMap.putAll(map)
        }
        Monitor.instance.monitor(reportTAG, throwable, message, dataMap)
    }
}
