/*
 * Connects a launcher SDK to the combo module framework and keeps one deferred deeplink as a JSON
 * string. On init it installs an upload reporter and a launch listener, picks the area from the
 * package area prefix, and passes two color strings from resources. For each launch with a
 * non-empty URI, it notifies the widget module, parses the deferred_deeplink query parameter into
 * deeplinkData, sends a notice, and stores the URL as an attribution value. The setter, getter and
 * clear calls share that same field. The nested Dispatcher matches no function names, so it treats
 * every name as unknown.
 */
package com.torvinor.module.rennotro

import app.upload.UploadReporter
import app.listener.AppLaunchListener
import android.app.Application
import android.net.Uri
import com.torvinor.framework.utils.ComboLog
import com.landaren.combo.base.IComboDispatcher
import com.landaren.combo.base.IInvokeCallback
import com.landaren.combo.base.annotations.ComboDispatcher
import com.landaren.combo.base.annotations.ComboModule
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.framework.DefaultInvokeCallback
import com.landaren.combo.framework.InvokeNotify
import com.landaren.combo.interf.IRennoTroModuleInternal
import com.landaren.combo.trace.H5LogProxy
import com.landaren.combo.tracer.ComboTraceProxy
import com.landaren.combo.utils.PackageAreaEnvUtils
import com.landaren.sdk.rennotro.const_.Area
import com.landaren.sdk.rennotro.const_.LaunchType
import rennotro.launch.RennoTroLauncher
import org.json.JSONObject

@ComboModule(dispatchPath = "rennotro", moduleName = "rennotro")
object RennoTroModule : IRennoTroModuleInternal {

    /**
     * Used both as the query parameter name and as the notification key in sendNotice.
     */
    const val DEFERRED_DEEPLINK_KEY = "deferred_deeplink"

    @JvmField
    var deeplinkData: String = ""

    /**
     * Returns true only when the parameter exists. For example, a value of "a=1&b&" becomes
     * {"a":"1","b":""}. For "x=1=2" only "1" is kept, and a repeated key keeps its last value.
     */
    fun parseDeferredDeeplink(uri: Uri): Boolean {
        try {
            uri.getQueryParameter(DEFERRED_DEEPLINK_KEY)?.let {
                // drop trailing empty segments, e.g. from a final "&"
                val urlKV = it.split("&").dropLastWhile { kv -> kv.isEmpty() }
                val targetObject = JSONObject()
                urlKV.forEach { kv ->
                    val comps = kv.split("=")
                    targetObject.put(comps.first(), comps.getOrNull(1) ?: "")
                }
                deeplinkData = targetObject.toString()
                return true
            }

            // An absent parameter clears any earlier deeplink, so a stale one is not returned
            // later.
            deeplinkData = ""
            return false
        } catch (e: Exception) {
            deeplinkData = ""
            H5LogProxy.recordEvent(
                mapOf(
                    "module" to "rennotro",
                    "function" to "parseDeferredDeeplink",
                    "msg" to "url is $uri"
                )
            )
            return false
        }
    }

    fun sendNotice() {
        // Sends "{}" when nothing is stored.
        InvokeNotify.notify(DEFERRED_DEEPLINK_KEY, getDeferredDeeplink())
    }

    override fun clearDeferredDeeplink() {
        deeplinkData = ""
    }

    override fun getDeferredDeeplink(): String {
        // Callers always get a JSON object string and never an empty string.
        return deeplinkData.ifEmpty { "{}" }
    }

    override fun init(context: Application) {
        RennoTroLauncher.initSdk(context)
        RennoTroLauncher.updateReporter(object : UploadReporter {
            override fun reportUploadData(event: String) {
                ComboTraceProxy.recordEvent(event)
            }
        })

        RennoTroLauncher.launchListener = (object : AppLaunchListener {
            override fun onAppLaunch(launchType: LaunchType, uri: Uri?) {
                val url = uri?.toString()
                // A null or empty URI returns before the widget, deeplink and attribution steps
                // run.
                if (uri == null || url.isNullOrEmpty()) return
                val widgetModule = ComboInternal.widgetModuleInternal()
                widgetModule?.onAppLaunch(context, uri)

                //解析延迟深度链接
                if (parseDeferredDeeplink(uri)) {
                    sendNotice()
                }

                val module = ComboInternal.attributionInternal()
                module?.updateProviderValue("launch_app_uri", url)

            }
        })
        // A null area becomes "". That value matches neither prefix, so it only logs a warning and
        // leaves the area unchanged.
        val packageArea = PackageAreaEnvUtils.getPackageArea(context).orEmpty()
        when {
            packageArea.startsWith("os") -> RennoTroLauncher.updateArea(
                Area.OVERSEA
            )
            packageArea.startsWith("cn") -> RennoTroLauncher.updateArea(
                Area.MAINLAND
            )
            else -> ComboLog.w("get package are error,get result:$packageArea")
        }

        try {
            // getIdentifier returns 0 for a missing resource, and getString(0) then throws. The
            // catch handles this, so sendEvent is skipped unless both strings exist.
            val bgColorId = context.resources.getIdentifier("combo_rennotro_back_button_bg_color","string",context.packageName)
            val bgColor = context.resources.getString(bgColorId)
            val textColorId = context.resources.getIdentifier("combo_rennotro_back_button_text_color","string",context.packageName)
            val textColor = context.resources.getString(textColorId)
            RennoTroLauncher.sendEvent(bgColor,textColor)
        } catch (e: Exception) {
            ComboLog.e("get resource error",e)
        }
    }

    /**
     * A null value counts as empty. Non-empty input must parse as a JSON object with at least one
     * key; "{}" stores "". Invalid JSON throws and lands in the catch.
     */
    override fun setDeferredDeeplink(deeplinkData: String?) {
        val data = deeplinkData ?: ""
        try {
            if (data.isNotEmpty()) {
                if (JSONObject(data).length() > 0) {
                    this.deeplinkData = data
                } else {
                    this.deeplinkData = ""
                }

                H5LogProxy.recordEvent(
                    mapOf(
                        "module" to "rennotro",
                        "function" to "setDeferredDeeplink",
                        "msg" to "setDeferredDeeplink success, params is ${this.deeplinkData}"
                    )
                )
            } else {
                this.deeplinkData = ""
            }
        } catch (e: Exception) {
            this.deeplinkData = ""
            // Inside this method, $deeplinkData refers to the parameter, which shadows the field,
            // so the raw input is what gets logged.
            H5LogProxy.recordEvent(
                mapOf(
                    "module" to "rennotro",
                    "function" to "setDeferredDeeplink",
                    "msg" to "setDeferredDeeplink failed, params is $deeplinkData, exception is ${e.message}"
                )
            )
        }
    }

    /**
     * This lifecycle hook and the ones below it have empty bodies.
     */
    override fun onGameEnter(userId: String, region: String) {
    }

    override fun onGameExit() {

    }

    override fun onGameInitStart() {
    }

    override fun onGameInitSuccess() {
    }

    override fun onGameReconnection() {
    }

    override fun setEnvironment(environment: Int) {
    }

    override fun setLanguage(lang: String) {

    }

    @ComboDispatcher(dispatchPath = "rennotro", moduleName = "rennotro")
    object Dispatcher : IComboDispatcher {
        override fun invoke(functionName: String, params: String?, callbackId: Int) {
            // Null or malformed params fall back to an empty JSONObject.
            val p = try { JSONObject(params.orEmpty()) } catch (e: Exception) { JSONObject() }
            when (functionName) {
                else -> {
                    // A negative callbackId means the caller expects no callback, so nothing is
                    // reported.
                    if (callbackId >= 0)
                        DefaultInvokeCallback(callbackId, "", "").apply {
                            callback(
                                IInvokeCallback.INVOKE_NO_SUCH_METHOD,
                                "no such method: $functionName found in combo."
                            )
                        }
                }
            }
        }

        override fun invokeReturn(functionName: String, params: String?): String {
            val p = try { JSONObject(params.orEmpty()) } catch (e: Exception) { JSONObject() }
            // With no named branches, every function name gets the ret -10 error JSON.
            return when (functionName) {
                else ->
                    "{\"ret\":\"-10\",\"msg\":\"no such method: $functionName found in ${Dispatcher::class.java.name}\"}"
            }
        }

    }


}
