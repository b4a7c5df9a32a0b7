/*
 * Receives named calls from the combo bridge and applies device, environment, language and volume
 * settings to InfoModule and the other combo modules. Dispatcher.invoke matches the function name
 * and hands the raw argument string to the matching method on DispatchModule. Any unmatched name
 * falls through to an error callback. invokeReturn matches no names and always answers with a
 * no-such-method JSON.
 */
package com.torvinor.framework

import android.app.Application

import com.torvinor.framework.module.info.InfoModule
import com.torvinor.framework.utils.ComboLog
import com.landaRen.support.utils.FontNameUtils
import com.landaren.combo.base.IComboDispatcher
import com.landaren.combo.base.IInvokeCallback
import com.landaren.combo.base.annotations.ComboDispatcher
import com.landaren.combo.base.annotations.ComboInvoke
import com.landaren.combo.base.annotations.ComboModule
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.framework.DefaultInvokeCallback
import com.landaren.combo.framework.ModulesManager
import com.landaren.combo.framework.extern.ExternModulesManager
import com.landaren.combo.interf.IInitDispatchModule

import org.json.JSONException
import org.json.JSONObject

@ComboModule(dispatchPath = "all", moduleName = "dispatch-module")
object DispatchModule : IInitDispatchModule {
    @ComboDispatcher(dispatchPath = "all", moduleName = "dispatch-module")
    object Dispatcher : IComboDispatcher {
        /**
         * For example, "set_volume" with args "30" calls setVolume("30") and returns without
         * sending any callback. "foo" with callbackId 5 reaches the no-such-method callback.
         */
        override fun invoke(functionName: String, args: String?, callbackId: Int) {
            // null arguments are forwarded as an empty string
            val argsOrEmpty = args ?: ""
            val jsonObj: JSONObject = try {
                JSONObject(argsOrEmpty)
            } catch (e: Exception) {
                JSONObject()
            }
            when (functionName) {
                "set_device_id" -> {
                    DispatchModule.setDeviceId(argsOrEmpty)
                    return
                }

                "set_env_and_gamebiz" -> {
                    DispatchModule.setEnvironmentAndGameBizForInvoke(argsOrEmpty)
                    return
                }
                "set_env" -> {
                    DispatchModule.setEnvironmentForInit(argsOrEmpty)
                    return
                }
                "set_language" -> {
                    DispatchModule.setLanguageForInit(argsOrEmpty)
                    return
                }
                "set_volume" -> {
                    DispatchModule.setVolume(argsOrEmpty)
                    return
                }
                else -> {

                }
            }
            // A negative callbackId means the caller expects no reply, so an unknown name is then
            // dropped silently.
            if (callbackId >= 0) {
                DefaultInvokeCallback(callbackId, "", "")
                    .callback(IInvokeCallback.INVOKE_NO_SUCH_METHOD, "no such method: $functionName found in combo.")
            }
        }

        override fun invokeReturn(functionName: String, args: String?): String {
            val jsonObj: JSONObject = try {
                JSONObject(args ?: "")
            } catch (e: Exception) {
                JSONObject()
            }
            // This is the same reply for every functionName, with ret -10 and the dispatcher class
            // name in the message.
            return """{"ret":"-10","msg":"no such method: $functionName found in ${Dispatcher.javaClass.name}"}"""
        }
    }

    @ComboInvoke(funcName = "set_device_id")
    override fun setDeviceId(deviceId: String?) {
        InfoModule.setDeviceId(deviceId)
    }

    /**
     * Typed entry point: it takes the values directly and does no JSON parsing.
     */
    override fun setEnvironmentAndGameBizForInit(env: Int, gameBiz: String) {
        InfoModule.setEnvAndBizInfo(env, gameBiz)
    }

    /**
     * Expects an object such as {"env":"2","game_biz":"x"}. env is read as a string and converted
     * with toIntSafely. A null or empty json, or a missing key, throws JSONException; that is
     * logged and InfoModule is left unchanged.
     */
    @ComboInvoke(funcName = "set_env_and_gamebiz")
    fun setEnvironmentAndGameBizForInvoke(json: String?) {
        try {
            val jsonObj = JSONObject(json ?: "")
            val env = jsonObj.getString("env")
            val gameBiz = jsonObj.getString("game_biz")
            InfoModule.setEnvAndBizInfo(env.toIntSafely(), gameBiz)
        } catch (e: JSONException) {
            ComboLog.e("info_set_env_and_gamebiz is not the type of json", e)
        }
    }

    @ComboInvoke(funcName = "set_env")
    override fun setEnvironmentForInit(env: String?) {
        // Timing begins before the update and ends after it under the same "SET_ENV" key. When no
        // performance module exists, both timing calls are skipped.
        ComboInternal.performanceModule()?.onActionStart("SET_ENV", "LOCAL")
        InfoModule.setEnvInfo(env)
        ComboInternal.performanceModule()?.onActionEnd("SET_ENV")
    }

    @ComboInvoke(funcName = "set_language")
    override fun setLanguageForInit(language: String?) {
        // A null language returns at once, so no module is notified.
        val l = language ?: return
        val language = FontNameUtils.getInternalLangName(l)
        // InfoModule is updated first, then the mapped name goes to every internal module and
        // every external module in turn.
        InfoModule.updateLanguage(language)
        ModulesManager.comboModules().forEach {
            it.setLanguage(language)
        }
        ExternModulesManager.comboModules().forEach {
            it.setLanguage(language)
        }
    }

    @ComboInvoke(funcName = "set_volume")
    override fun setVolume(volume: String?) {
        // The notice module gets the raw string, while the web view gets the value converted by
        // toIntSafely. Each call is skipped when its internal is null.
        ComboInternal.noticeInternal()?.setVolume(volume)
        ComboInternal.webViewInternal()?.setWebViewVolume(volume.toIntSafely())
    }

    override fun init(context: Application) {
    }

    /**
     * Has no body. In this object, environment values reach InfoModule only through
     * setEnvironmentForInit and the two env-and-gamebiz setters.
     */
    override fun setEnvironment(env: Int) {

    }

    /**
     * Has no body. Language changes are passed on by setLanguageForInit instead.
     */
    override fun setLanguage(lang: String) {

    }
}
