/*
 * Builds device-fingerprint requests for a host and fetches the list of extra property names the
 * host wants collected. fetchBranoMexInBackground starts a new thread, which gathers properties
 * through the collector, assembles a JSON body and posts it through NetEngine. BranoMexConverter
 * pulls "device_fp" out of the reply, and MainThreadCallback hands the result to the caller on the
 * main looper. fetchExtList sends a GET request and decodes its "ext_list" array into a
 * ConfigInfo.
 */
package com.landaren.platform.sdk.branomex

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.landaren.platform.sdk.branomex.bean.ConfigInfo
import org.json.JSONObject

public object BranoMexClient {
    public var branoMex: String = ""

    private fun requestBranoMex(
        requireParams: DeviceInfoCollector,
        context: Context,
        extProperties: ArrayList<String>,
        uniqueIdentifier: String?,
        uniqueIdentifierType: String,
        host: String,
        deviceId: String,
        seedId: String,
        seedTime: String,
        platform: String,
        branomex: String,
        appName: String,
        handler: Handler,
        callback: NetEngine.ResultCallback<String>
    ) {
        // Property collection runs on the worker thread started by fetchBranoMexInBackground. The
        // map is turned into JSON text and stored as a string under "ext_fields", so the body
        // carries nested JSON text rather than a nested object.
        val propertyMap = requireParams.collectProperties(context, extProperties)
        val requestBody = JSONObject().apply {
            put("device_id", deviceId)
            put("seed_id", seedId)
            put("seed_time", seedTime)
            put("platform", platform)
            put("device_fp", branomex)
            put("app_name", appName)
            put("ext_fields", JSONObject(propertyMap).toString())
            // The caller's own id goes under the key of its region ("os" or "cn").
            when {
                // A null or empty id adds no key, and a type other than "os" or "cn" is ignored.
                // The body therefore carries at most one of the two id keys.
                uniqueIdentifier.isNullOrEmpty() -> Unit
                uniqueIdentifierType == "os" -> put("hoyolab_device_id", uniqueIdentifier)
                uniqueIdentifierType == "cn" -> put("bbs_device_id", uniqueIdentifier)
            }
        }
        // The ?. call skips logging when getLogger returns null.
        LoggerHolder.getLogger()?.log("get_fp_start", "", requestBody.toString())
        // The caller's callback is wrapped, so both success and failure reach it on the main
        // looper, whatever thread NetEngine reports from.
        NetEngine.executePostRequest(
            "$host/device-fp/api/getFp",
            requestBody,
            MainThreadCallback(handler, callback),
            BranoMexConverter()
        )
    }

    public fun fetchBranoMexInBackground(
        context: Context,
        host: String,
        deviceId: String,
        uniqueIdentifier: String?,
        branomex: String,
        seedId: String,
        seedTime: String,
        platform: String,
        appName: String,
        extProperties: ArrayList<String>,
        requireParams: DeviceInfoCollector,
        uniqueIdentifierType: String,
        callback: NetEngine.ResultCallback<String>
    ) {
        // The handler is bound to the main looper rather than the caller's looper, so this method
        // can be called from any thread, including one without a looper.
        val handler = Handler(Looper.getMainLooper())
        Thread {
            requestBranoMex(
                requireParams,
                context,
                extProperties,
                uniqueIdentifier,
                uniqueIdentifierType,
                host,
                deviceId,
                seedId,
                seedTime,
                platform,
                branomex,
                appName,
                handler,
                callback
            )
        }.start()
    }

    public fun fetchExtList(
        host: String,
        platform: String,
        appName: String,
        callback: NetEngine.ResultCallback<ConfigInfo>
    ) {
        val requestUrl = "$host/device-fp/api/getExtList?platform=$platform&app_name=$appName"
        // Here the callback is passed through unwrapped, so it runs on whatever thread NetEngine
        // delivers on. ExtListConverter encodes any request to an empty string.
        NetEngine.beginGetRequest(requestUrl, "", callback, ExtListConverter())
    }

    /**
     * Each result is posted to the handler rather than called directly, so delivery comes later
     * even when NetEngine already reports on the main thread.
     */
    private class MainThreadCallback(
        private val uiHandler: Handler,
        private val delegate: NetEngine.ResultCallback<String>
    ) : NetEngine.ResultCallback<String> {

        override fun onSuccess(response: String) {
            uiHandler.post { delegate.onSuccess(response) }
        }

        override fun onFailure(exception: Exception) {
            uiHandler.post { delegate.onFailure(exception) }
        }
    }

    private class BranoMexConverter : NetEngine.Converter<JSONObject, String> {
        override fun encode(request: JSONObject): String {
            return request.toString()
        }

        override fun decode(response: String): String {
            // optString gives an empty string when "device_fp" is missing, so such a reply is
            // passed on as a success. A body that is not JSON makes the JSONObject constructor
            // throw a JSONException.
            return JSONObject(response).optString("device_fp")
        }
    }

    private class ExtListConverter : NetEngine.Converter<String, ConfigInfo> {
        override fun encode(request: String): String {
            return ""
        }

        override fun decode(response: String): ConfigInfo {
            val config = ConfigInfo()
            // A missing or non-array "ext_list" leaves propertiesList empty instead of failing.
            // For example, {"ext_list":["a","b"]} adds "a" and then "b", in that order.
            val list = JSONObject(response).optJSONArray("ext_list")
            if (list != null) {
                for (index in 0 until list.length()) {
                    config.propertiesList.add(list.getString(index))
                }
            }
            return config
        }
    }
}
