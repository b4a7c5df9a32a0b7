/*
 * Holds a process-wide key/value client configuration and offers typed getters that fall back to a
 * caller default when a key is absent. pullClientConfig first loads the last cached map from
 * preferences, then, if a box URL is set, fetches fresh values asynchronously. A successful fetch
 * replaces the map and writes it back to the same cache key. Every outcome except a null body is
 * reported through KibanaManager.
 */
package com.landaren.zennorio.commonlib.config

import app.input.KibanaManager
import app.log.SoraLog
import app.util2.JsonParser2
import app.util2.PreferenceStore
import app.web.RuntimeConfigManager
import android.content.Context
import com.landaren.zennorio.commonlib.utils.parseDoubleOrDefault
import kibana.JsonUtils
import java.io.IOException
import java.net.URLDecoder
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject

object CgBox {

    const val cacheKey = "cloud_cg_box_client_config"

    /**
     * Replaced as a whole rather than mutated, and also assigned from the network callback thread.
     */
    private var configs: Map<String, Any> = mutableMapOf()

    val cgBoxUrl: String
        get() = RuntimeConfigManager.getConfig().appEnv.cgBox

    fun getConfigs(): Map<String, Any> {
        return configs
    }

    fun setConfigs(configs: Map<String, Any>) {
        CgBox.configs = configs
    }

    fun getBoolean(key: String, defaultVal: Boolean): Boolean {
        val value = configs[key]
        // Only a value whose text is exactly "true" yields true, so "TRUE" or 1 yields false.
        return if (value != null) value.toString() == "true" else defaultVal
    }

    fun getInt(key: String, defaultVal: Int): Int {
        val value = configs[key]
        // The text is parsed as a double and then truncated, so a stored "3.9" returns 3.
        return if (value != null) parseDoubleOrDefault(value.toString(), defaultVal.toDouble()).toInt() else defaultVal
    }

    fun getFloat(key: String, defaultVal: Float): Float {
        val value = configs[key]
        return if (value != null) parseDoubleOrDefault(value.toString(), defaultVal.toDouble()).toFloat() else defaultVal
    }

    fun getDouble(key: String, defaultVal: Double): Double {
        val value = configs[key]
        return if (value != null) parseDoubleOrDefault(value.toString(), defaultVal) else defaultVal
    }


    fun getRawString(key: String, defaultVal: String): String {
        // Returns any non-null value's text as is, without the URL decoding that getString
        // applies.
        return configs[key]?.toString() ?: defaultVal
    }

    /**
     * 配置的拉取
     *
     * @param context 应用上下文
     */
    fun pullClientConfig(context: Context) {
        SoraLog.debug("CgBox pullClientConfig begin, CG_BOX_URL = $cgBoxUrl")
        // Loading the cache first gives the getters values before, or without, a network fetch; a
        // null parse result keeps the current map.
        val jsonCgBox = PreferenceStore.getString(context, cacheKey)
        @Suppress("UNCHECKED_CAST")
        setConfigs((JsonParser2.toMap(jsonCgBox) as Map<String, Any>?) ?: getConfigs())

        // With no URL, the cached or current map stays in use.
        if (cgBoxUrl.isEmpty()) {
            SoraLog.debug("CgBox pullClientConfig, CG_BOX_URL is empty, use cache")
            return
        }

        // Shared by the callbacks, which each add a box_result entry before sending.
        val kibanaDatas = hashMapOf<String, Any>(
                Pair("http_info", "box url:$cgBoxUrl"),
                Pair("module_name", "http")
        )

        val request: Request = Request.Builder()
                .url(cgBoxUrl)
                .build()
        val client = OkHttpClient()
        val call = client.newCall(request)
        // The call is asynchronous, so this method returns before configs changes.
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                SoraLog.warn("boxConfigs:$e")
                kibanaDatas["box_result"] = "error is ${e.message}"
                KibanaManager.instance.send(kibanaDatas)
            }

            override fun onResponse(call: Call, response: Response?) {
                if (response?.isSuccessful == true) {
                    val str: String? = response.body()?.string()
                    if (str != null) {
                        try {
                            // If data or vals is missing, the exception is swallowed, and the
                            // unchanged map is still written to the cache below.
                            val obj: JSONObject = JSONObject(str).getJSONObject("data")
                            @Suppress("UNCHECKED_CAST")
                            setConfigs(JsonUtils.toMap(obj.getJSONObject("vals")) as Map<String, Any>)
                        } catch (e: Exception) {
                        }
                        PreferenceStore.putString(context, cacheKey, JsonParser2.toJson(configs))
                        SoraLog.warn("boxConfigs:$str,$configs")
                        kibanaDatas["box_result"] = "response success, box config is $configs"
                        KibanaManager.instance.send(kibanaDatas)
                    } else {
                        // This branch logs only and sends no report.
                        SoraLog.warn("boxConfigs:body null")
                    }
                } else {
                    // 请求失败
                    response?.body()?.close()
                    SoraLog.warn("boxConfigs: null")
                    // The code is reported as null when there is no response object.
                    kibanaDatas["box_result"] = "response is not success, http code is ${response?.code()}"
                    KibanaManager.instance.send(kibanaDatas)
                }
            }
        })
    }

    /**
     * 获取对应key的配置属性，如果找不到key值或值不是字符串，返回默认值
     * 如果value值有编码，先进行URL解码
     */
    fun getString(key: String, defaultVal: String): String {
        // Non-string values such as numbers return the default; decoding turns "a%20b" or "a+b"
        // into "a b".
        return (configs[key] as? String)?.let { URLDecoder.decode(it) } ?: defaultVal
    }
}
