/*
 * Holds a remote key-value configuration in memory, seeded from a preference cache and refreshed
 * over HTTP from BOX_URL. pullClientConfig first loads the cached JSON into configs and then
 * enqueues an asynchronous request. A successful parse of data.vals replaces configs, writes it
 * back to the cache and posts true to the LiveData; every failure path posts false and leaves the
 * current map in place. The typed getters read configs and return the default when a key is
 * absent. configReady is changed only through setConfigReady, and it decides whether the callback
 * runs at once or after the request finishes.
 */
package com.landaren.zennorio.commonlib.config

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.landaren.zennorio.commonlib.utils.parseDoubleOrDefault
import app.web.RuntimeConfigManager
import kibana.JsonUtils
import app.input.KibanaManager
import app.log.SoraLog
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject
import app.util2.PreferenceStore
import app.util2.JsonParser2
import app.util2.mainHandler
import java.io.IOException
import java.net.URLDecoder
import java.util.concurrent.TimeUnit

object Box {

    private const val CACHE_KEY = "cloud_box_client_config"

    /**
     * Only read by pullClientConfig to run the callback immediately instead of after the network
     * result.
     */
    private var configReady = false

    /**
     * Replaced as a whole map by pulls and putConfig rather than edited in place.
     */
    var configs: Map<String, Any?> = mutableMapOf()

    fun isConfigReady() = configReady

    fun setConfigReady(ready: Boolean) {
        configReady = ready
    }

    /**
     * Fed with postValue from the OkHttp callback thread, so observers receive the result on the
     * main thread.
     */
    private val configLiveData = MutableLiveData<Boolean>()

    fun getConfigLiveData() = configLiveData

    fun clearLocalConfig(context: Context) {
        PreferenceStore.remove(context, CACHE_KEY)
    }

    /**
     * timeOut is in seconds and is applied separately to connecting and to reading.
     */
    fun pullClientConfig(context: Context, timeOut:Long = 15,callback:(()->Unit) ?= null) {
        SoraLog.debug("box pullClientConfig begin, BOX_URL = $BOX_URL")
        var callBackInvoked = false //只调一次
        // The callback runs synchronously on the caller's thread here, and the captured flag stops
        // every posted callback below from running it a second time.
        if(configReady) {
            callBackInvoked = true
            callback?.invoke()
        }

        // Start from the cached config until the remote one arrives
        configs = JsonParser2.toMap(PreferenceStore.get(context, CACHE_KEY)) ?: configs

        val kibanaDatas = hashMapOf<String, Any>(
            "http_info" to "box url:$BOX_URL",
            "module_name" to "http"
        )

        val request = Request.Builder()
            .url(BOX_URL)
            .build()

        // A new client is built on each pull.
        val client = OkHttpClient()
            .newBuilder()
            .connectTimeout(timeOut, TimeUnit.SECONDS)
            .readTimeout(timeOut, TimeUnit.SECONDS)
            .build()

        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                SoraLog.warn("boxConfigs:$e")
                kibanaDatas["box_result"] = "error is " + e.message
                KibanaManager.instance.send(kibanaDatas)
                configLiveData.postValue(false)

                // Posting keeps the callback on the main thread, whichever thread reports the
                // failure.
                mainHandler.post{
                    if(!callBackInvoked && callback != null) {
                        callback()
                    }
                }
            }

            override fun onResponse(call: Call, response: Response?) {
                // A non-null but unsuccessful response takes the else branch, which also handles a
                // null response.
                val body = if (response != null && response.isSuccessful) {
                    response.body()?.string()
                } else {
                    SoraLog.warn("boxConfigs: null")
                    // Closing the body releases the connection, because this branch never reads
                    // it.
                    response?.body()?.close()
                    kibanaDatas["box_result"] = "response is not success, http code is " + response?.code().toString()
                    KibanaManager.instance.send(kibanaDatas)
                    configLiveData.postValue(false)

                    mainHandler.post{
                        if(!callBackInvoked && callback != null) {
                            callback()
                        }
                    }

                    return
                }

                if (body != null) {
                    // If the body is not valid JSON or lacks data.vals, configs keeps the cached
                    // map, which is not written back, and false is reported.
                    try {
                        configs = JsonUtils.toMap(JSONObject(body).getJSONObject("data").getJSONObject("vals"))
                    } catch (e: Exception) {
                        SoraLog.warn("boxConfigs parse error:$e")
                        kibanaDatas["box_result"] = "parse error is " + e.message
                        KibanaManager.instance.send(kibanaDatas)
                        configLiveData.postValue(false)

                        mainHandler.post{
                            if(!callBackInvoked && callback != null) {
                                callback()
                            }
                        }
                        return
                    }

                    // The cache is overwritten only after a successful parse, so a bad payload
                    // never replaces a good cached copy.
                    PreferenceStore.putString(context, CACHE_KEY, JsonParser2.toJson(configs))

                    configLiveData.postValue(true)
                    SoraLog.warn("boxConfigs:$body,$configs")
                    kibanaDatas["box_result"] = "response success, box config is $configs"
                    KibanaManager.instance.send(kibanaDatas)

                    mainHandler.post{
                        if(!callBackInvoked && callback != null) {
                            callback()
                        }
                    }
                }
                else {
                    // A successful response with a null body posts false but sends no Kibana
                    // report.
                    SoraLog.warn("boxConfigs:body null")
                    configLiveData.postValue(false)

                    mainHandler.post{
                        if(!callBackInvoked && callback != null) {
                            callback()
                        }
                    }
                }
            }
        })

        // Starts as soon as the request is enqueued, without waiting for this pull's result.
        CgBox.pullClientConfig(context)
    }

    /**
     * Evaluated on each access, so the URL follows the current runtime config.
     */
    val BOX_URL: String
        get() = RuntimeConfigManager.getConfig().appEnv.box

    fun putConfig(key: String, value: Any?) {
        // The value exists only in memory; it is not cached and is lost when the next successful
        // pull replaces configs.
        configs = configs + (key to value)
    }

    fun getString(key: String, def: String): String {
        val value = configs[key]
        return if (value != null) {
            value.toString()
        } else {
            def
        }
    }

    fun getDecodedString(key:String, def:String): String {
        val value = configs[key]
        // Only String values are decoded; any other type yields def. For example, "a%20b+c"
        // becomes "a b c".
        return (value as? String)?.let { URLDecoder.decode(it) } ?: def
    }

    fun getBoolean(key: String, def: Boolean): Boolean {
        val value = configs[key]
        return if (value != null) {
            // Only the exact text "true" counts, so "TRUE" or 1 gives false rather than def.
            value.toString() == "true"
        } else {
            def
        }
    }

    fun getInt(key: String, def: Int): Int {
        val value = configs[key]
        return if (value != null) {
            // The value is parsed as a double and then truncated toward zero, so "3.9" gives 3 and
            // "-2.7" gives -2.
            parseDoubleOrDefault(value.toString(), def.toDouble()).toInt()
        } else {
            def
        }
    }

    fun getFloat(key: String, def: Float): Float {
        val value = configs[key]
        return if (value != null) {
            // Parsing goes through a double and then narrows to a float, which may lose precision.
            parseDoubleOrDefault(value.toString(), def.toDouble()).toFloat()
        } else {
            def
        }
    }

    fun getDouble(key: String, def: Double): Double {
        val value = configs[key]
        return if (value != null) {
            parseDoubleOrDefault(value.toString(), def)
        } else {
            def
        }
    }
}
