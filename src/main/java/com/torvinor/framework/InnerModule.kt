/*
 * Exposes internal SDK queries and event reporting through the combo bridge, where callers pick a
 * function by its string name. The nested Dispatcher routes each name: invokeReturn sends the
 * seven getter names to the matching getter and returns its string result, while invoke handles
 * only event reporting and answers any other name through a callback. The getters read from
 * SDKInfo, ConfigCenter and the account channel, and the module keeps no state of its own. Event
 * reporting parses a JSON string into a ReportEvent plus optional extra parameters and hands it,
 * with account identifiers, to ComboTracker.
 */
package com.torvinor.framework

import android.app.Application

import com.torvinor.framework.utils.ComboLog
import com.google.gson.reflect.TypeToken
import com.landaren.combo.MHYCombo
import com.landaren.combo.base.IComboDispatcher
import com.landaren.combo.base.IInvokeCallback
import com.landaren.combo.base.annotations.ComboDispatcher
import com.landaren.combo.base.annotations.ComboInvoke
import com.landaren.combo.base.annotations.ComboInvokeReturn
import com.landaren.combo.base.annotations.ComboModule
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.framework.DefaultInvokeCallback
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.interf.IComboModuleInterfaceRoot
import com.landaren.combo.tracer.ComboTracker
import com.landaren.combo.utils.JSONHelper

import org.json.JSONObject

@ComboModule(moduleName = "inner", dispatchPath = "inner")
object InnerModule : IComboModuleInterfaceRoot {

    //用户ID
    const val SDK_INNER_GET_ROLE_ID = "sdk_inner_get_user_id"
    //服务器ID
    const val SDK_INNER_GET_REGION = "sdk_inner_get_region"
    //上报事件
    const val SDK_INNER_REPORT_EVENT = "sdk_inner_report_event"
    //获取URL
    const val SDK_INNER_GET_URL = "sdk_inner_get_url"
    //获取Combo当前游戏业务
    const val SDK_INNER_GET_BIZ = "sdk_inner_get_gamebiz"
    //获取Boxconfig
    const val SKD_INNER_GET_BOX_CONFIG = "sdk_inner_get_box_config"
    //获取当前环境
    const val SDK_INNER_GET_ENV = "sdk_inner_get_env"
    //获取语言
    const val SDK_INNER_GET_LANG = "sdk_inner_get_lang"

    /**
     * These lifecycle hooks only log, so the module stores nothing from init, language or
     * environment changes.
     */
    override fun init(context: Application) {
        ComboLog.d("InnerModule.init called")
    }

    override fun setLanguage(lang: String) {
        ComboLog.d("InnerModule.setLanguage lang=${lang}")
    }

    override fun setEnvironment(env: Int) {
        ComboLog.d("InnerModule.setEnvironment env=${env}")
    }

    @ComboInvokeReturn(
        funcName = SDK_INNER_GET_LANG
    )
    fun sdkInnerGetLang(): String{
        return SDKInfo.callerInfo.language
    }

    @ComboInvokeReturn(
        funcName = SDK_INNER_GET_ENV
    )
    fun sdkInnerGetEnv(): String{
        return SDKInfo.envInfo.env.toString()
    }

    @ComboInvokeReturn(
        funcName = SDK_INNER_GET_URL
    )
    /**
     * The key is passed through unchanged; an unknown key, for which optUrl yields null, becomes
     * an empty string rather than null.
     */
    fun sdkInnerGetUrl(key : String): String{
        return ConfigCenter.currentConfig().optUrl(key) ?: ""
    }

    @ComboInvokeReturn(
        funcName = SDK_INNER_GET_BIZ
    )
    fun sdkInnerGetGameBiz(): String{
        return SDKInfo.gameBiz()
    }

    @ComboInvokeReturn(
        funcName = SKD_INNER_GET_BOX_CONFIG
    )
    /**
     * Unlike the URL getter, this reads the prod config rather than the current one, and
     * serializes whatever value it finds under the key to a JSON string.
     */
    fun sdkInnerGetBoxConfig(key: String) : String{
        return JSONHelper.toJSONString(ConfigCenter.prodConfig().config.get(key))
    }

    @ComboInvokeReturn(
        funcName = SDK_INNER_GET_REGION
    )
    fun sdkInnerGetRegion(): String{
        return ComboInternal.accountChannelInternal().getServerId()
    }

    @ComboInvokeReturn(
        funcName = SDK_INNER_GET_ROLE_ID
    )
    fun sdkInnerGetRoleID() : String{
        return ComboInternal.accountChannelInternal().getRoleId()
    }

    @ComboInvoke(
        funcName = SDK_INNER_REPORT_EVENT
    )
    fun sdkInnerReportEvent(logInfo: String?) {
        // Null or empty input is logged and dropped without reaching the tracker.
        if (logInfo == null || logInfo.isEmpty()) {
            ComboLog.d("InnerModule.sdkInnerReportEvent called with empty logInfo")
            return
        }
        try {
            ComboLog.d("InnerModule.sdkInnerReportEvent raw: $logInfo")
            val json = org.json.JSONObject(logInfo)

            // 解析基础字段
            val actionId = json.optInt("actionId", -1)
            // Missing fields fall back to defaults: actionId and type to -1, stage to 0,
            // actionName to empty.
            val actionName = json.optString("actionName", "")
            val stage = json.optInt("stage", 0)
            val eventType = json.optInt("type", -1)
            ComboLog.d("InnerModule.sdkInnerReportEvent parsed fields -> actionId=$actionId, actionName=$actionName, stage=$stage, type=$eventType")

            // 解析扩展参数（兼容 cbody/cBody，可能为对象或字符串）
            val extParams = hashMapOf<String, Any?>()
            val hasLower = json.has("cbody")
            val hasUpper = json.has("cBody")
            if (hasLower || hasUpper) {
                // If both spellings are present, lowercase cbody wins and cBody is ignored.
                val key = if (hasLower) "cbody" else "cBody"
                val rawVal = json.get(key)
                val mapType = object : TypeToken<HashMap<String, Any?>>() {}.type
                // An object value is re-serialized and then parsed like a string; any other kind
                // of value, such as an array, a number or JSON null, leaves extParams empty.
                if (rawVal is org.json.JSONObject) {
                    val map: HashMap<String, Any?>? = JSONHelper.fromJSON(rawVal.toString(), mapType)
                    if (map != null) extParams.putAll(map)
                } else if (rawVal is String) {
                    val map: HashMap<String, Any?>? = JSONHelper.fromJSON(rawVal, mapType)
                    if (map != null) extParams.putAll(map)
                }
            }
            ComboLog.d("InnerModule.sdkInnerReportEvent extParams size: ${extParams.size}")

            // A missing account module gives empty identifiers instead of skipping the report.
            val userId = MHYCombo.accountModule()?.getRoleId() ?: ""
            val accountType = MHYCombo.accountModule()?.getAccountType() ?: ""
            val accountId = MHYCombo.accountModule()?.getAccountId() ?: ""
            val logEvent = ReportEvent(
                actionId = actionId,
                actionName = actionName,
                type = eventType,
                stage = stage
            )
            // An empty parameter map is passed as null, so the tracker gets no extras rather than
            // an empty map; for example, input with actionId 3 and cbody holding the string
            // {"k":"v"} logs actionId 3, type -1, stage 0 and extras k=v.
            ComboTracker.log(logEvent, userId, accountType, accountId, if (extParams.isEmpty()) null else @Suppress("UNCHECKED_CAST") (extParams as HashMap<String, Any>))
            ComboLog.d("InnerModule.sdkInnerReportEvent tracked: actionId=$actionId, actionName=$actionName, stage=$stage, type=$eventType, extParamsSize=${extParams.size}, userIdPresent=${userId.isNotEmpty()}")
        } catch (e: Exception) {
            // Malformed JSON or a tracker failure is only logged; the event is lost and the caller
            // is not told.
            ComboLog.d("InnerModule.sdkInnerReportEvent parse/track exception", e)
        }
    }

    @ComboDispatcher(moduleName = "inner", dispatchPath = "inner")
    object Dispatcher : IComboDispatcher {

        override fun invoke(functionName: String, params: String?, callbackId: Int) {
            val paramStr = params ?: ""
            val _jsonObj = try {
                JSONObject(paramStr)
            } catch (e: Exception) {
                JSONObject()
            }
            when (functionName) {
                SDK_INNER_REPORT_EVENT -> {
                    // The raw params string itself is the event JSON, and no callback is sent for
                    // this function even when callbackId is set.
                    sdkInnerReportEvent(paramStr)
                    return
                }
                else -> {
                    // A negative callbackId means the caller expects no reply, so an unknown name
                    // is then dropped without notice.
                    if (callbackId >= 0) {
                        DefaultInvokeCallback(callbackId, "", "").callback(IInvokeCallback.INVOKE_NO_SUCH_METHOD, "no such method: $functionName found in combo.")
                    }
                }
            }
        }

        override fun invokeReturn(functionName: String, params: String?): String {

            val paramStr = params ?: ""
            val _jsonObj = try {
                JSONObject(paramStr)
            } catch (e: Exception) {
                JSONObject()
            }

            when (functionName) {
                SDK_INNER_GET_REGION -> {
                    return sdkInnerGetRegion().toString()
                }
                SDK_INNER_GET_ENV -> {
                    return sdkInnerGetEnv().toString()
                }
                SDK_INNER_GET_URL -> {
                    // The whole params string is the URL key, so callers pass the bare key rather
                    // than a JSON object; with null params the key is empty.
                    return sdkInnerGetUrl(paramStr).toString()
                }
                SDK_INNER_GET_BIZ -> {
                    return sdkInnerGetGameBiz().toString()
                }
                SDK_INNER_GET_ROLE_ID -> {
                    return sdkInnerGetRoleID().toString()
                }
                SKD_INNER_GET_BOX_CONFIG -> {
                    return sdkInnerGetBoxConfig(paramStr).toString()
                }
                SDK_INNER_GET_LANG ->{
                    return sdkInnerGetLang().toString()
                }
                else -> {
                    // Unknown names return an error JSON string with ret -10 instead of throwing,
                    // since this path has no callback to report through.
                    return "{\"ret\":\"-10\",\"msg\":\"no such method: $functionName found in ${Dispatcher::class.java.name}\"}"
                }
            }

        }
    }

}
