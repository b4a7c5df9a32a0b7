/*
 * Builds one JSON log line from fixed device, app and time fields plus the caller's entries;
 * Monitor.monitor calls it before queuing an event. Any exception is logged and yields an empty
 * string, which the upload step skips.
 */
package com.landaren.astrolabe.monitor.monitor

import app.activity.ActivityTracker
import app.activity.DeviceInfo2

import android.util.Log

import java.util.Date

import org.json.JSONObject

class MonitorEntity {
    companion object {
        private const val TAG = "MonitorEntity"
    }

    /**
     * putOpt replaces a base key of the same name, so a caller's "device_id" overrides the device
     * value; a null value is ignored, so it leaves the base field in place.
     */
    fun toJson(map: Map<String, Any?>?): String {
        try {
            // The two time fields come from separate Date() calls and are formatted with the two
            // ActivityTracker formats.
            val base = hashMapOf(
                    "client_type" to DeviceInfo2.platform,
                    "os_version" to DeviceInfo2.getOsVersion(),
                    "device_id" to DeviceInfo2.deviceId,
                    "device_model" to DeviceInfo2.getDeviceSummary(),
                    "device_brand" to DeviceInfo2.getBrand(),
                    "device_manufacturer" to DeviceInfo2.getManufacturer(),
                    "package_name" to DeviceInfo2.AppInfo2.packageName,
                    "package_version_name" to DeviceInfo2.AppInfo2.versionName,
                    "@timestamp" to ActivityTracker.isoDateFormat.format(Date()),
                    "record_log_time" to ActivityTracker.slashDateFormat.format(Date())
            )
            val jsonObject = JSONObject(base) //base info
            if (map != null) {
                for (it in map) { //query info
                    jsonObject.putOpt(it.key, it.value)
                }
            }
            return jsonObject.toString()
        } catch (e: Exception) {
            Log.e(TAG, "MonitorEntity to json error", e)
        }
        return ""
    }
}
