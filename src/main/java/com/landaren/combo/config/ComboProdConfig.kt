/*
 * Keeps the SDK's client configuration map. init seeds it from the response string last saved in
 * preferences, and pullClientConfig fetches a fresh copy for a game biz from the remote config
 * center. In both paths only the "vals" entry of the parsed JSON becomes the config, and a missing
 * entry leaves the previous map in place. Registered callbacks hear each outcome: whenReady gets
 * the new map and whenFail gets whatever map is held, so running init before pullClientConfig lets
 * a failure fall back to the cached copy.
 */
package com.landaren.combo.config

import android.content.Context

import com.landaRen.support.utils.GsonUtils
import com.landaRen.support.utils.LogUtils
import com.landaRen.support.utils.PreferenceTools
import com.landaren.combo.common.ComboNetClient
import com.landaren.combo.common.ComboResponseCallback
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.tracer.ComboTracker
import com.landaren.combo.tracer.SDKInitEvent

import java.util.LinkedHashMap
import java.util.concurrent.CopyOnWriteArrayList

class ComboProdConfig {
    interface IConfigReadyCallback {
        fun whenReady(config: Map<String, Any>)

        fun whenFail(config: Map<String, Any>)
    }

    /**
     * A copy-on-write list, so a callback can register or unregister itself while the response
     * handlers iterate, without disturbing the loop.
     */
    private val configReadyCallbacks = CopyOnWriteArrayList<IConfigReadyCallback>()

    fun registerConfigReadyCallback(callback: IConfigReadyCallback) {
        configReadyCallbacks.add(callback)
    }

    fun unregisterConfigReadyCallback(callback: IConfigReadyCallback) {
        configReadyCallbacks.remove(callback)
    }

    /**
     * Starts as an empty map; each later assignment replaces the whole map rather than merging
     * keys into it.
     */
    var config: Map<String, Any> = LinkedHashMap()
        set(value) {
            field = value
        }
        get() {
            return field
        }

    fun init(context: Context) {
        val rawConfig = GsonUtils.toMaps(
            PreferenceTools.getString(
                context,
                "combo_client_config"
            )
        )
        // With no saved string or no "vals" key, the current map is kept, which is empty on a
        // first run.
        config = (rawConfig?.get("vals") as Map<String, Any>?) ?: config
    }

    fun pullClientConfig(context: Context, gameBiz: String) {
        // Reads ConfigCenter's lateinit current environment, so ConfigCenter.init must have run
        // first; oversea environments send no tracker events anywhere in this method.
        if (!ConfigCenter.currentConfig().isOversea) {
            ComboTracker.log(
                SDKInitEvent(SDKInitEvent.BOX_REQUEST),
                "",
                "",
                ""
            )
        }
        // Both cloud client types, Android and iOS, are sent as CLIENT_ANDROID; every other client
        // type is sent unchanged.
        val clientType = if (SDKInfo.clientType == SDKInfo.CLIENT_DOUYIN_CLOUD_ANDROID || SDKInfo.clientType == SDKInfo.CLIENT_DOUYIN_CLOUD_IOS)
            SDKInfo.CLIENT_ANDROID
        else
            SDKInfo.clientType
        ComboNetClient.default()
            .requestWithUrlId("comboConfigCenter")
            .withRequestConfig {
                it.sortQueries(
                    "biz_key" to gameBiz,
                    "client_type" to clientType.toString()
                )
            }
            .enqueue(object : ComboResponseCallback<Any>() {
                override fun onFailure(code: Int, t: Throwable) {
                    LogUtils.w("pullClientConfig error with:$code ${t.message}")
                    if (!ConfigCenter.currentConfig().isOversea) {
                        ComboTracker.log(
                            SDKInitEvent(SDKInitEvent.BOX_RESULT),
                            "",
                            "",
                            "",
                            hashMapOf<String, Any>(
                                "result" to "fail",
                                "fail_reason" to (t.message ?: "")
                            )
                        )
                    }
                    // Listeners get the map held at this moment, which is the cached copy from
                    // init or the result of an earlier success.
                    configReadyCallbacks.forEach {
                        it.whenFail(config)
                    }
                }

                override fun onSuccess(result: Any?) {
                    // A null result returns without notifying listeners, saving anything or
                    // logging a tracker event.
                    result?.run {
                        val resultStr = this.toString()
                        val rawConfig = GsonUtils.toMaps(resultStr)
                        config = (rawConfig?.get("vals") as Map<String, Any>?) ?: config
                        configReadyCallbacks.forEach {
                            it.whenReady(config)
                        }
                        // The whole response string is stored rather than just "vals", because
                        // init re-parses it and extracts "vals" itself; it is stored even when
                        // "vals" was missing.
                        PreferenceTools.saveString(
                            context,
                            "combo_client_config",
                            resultStr
                        )

                        if (!ConfigCenter.currentConfig().isOversea) {
                            ComboTracker.log(
                                SDKInitEvent(SDKInitEvent.BOX_RESULT),
                                "",
                                "",
                                "",
                                hashMapOf<String, Any>("result" to "success")
                            )
                        }
                    }
                }
            })
    }

    fun boxConfig() {
    }
}
