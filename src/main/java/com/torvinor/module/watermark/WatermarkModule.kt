/*
 * Exposes the watermark feature to the framework in two ways: as a typed module interface, and as
 * string-named calls routed through the nested dispatcher. Working methods forward to
 * WatermarkHandler, and hooks with nothing to do are left empty. On first initialisation the
 * object subscribes to activity lifecycle events, so the handler is told when the game activity is
 * destroyed. The dispatcher routes "set_config" and "set_enable" to the interface methods, passing
 * the raw config string rather than the parsed JSON.
 */
package com.torvinor.module.watermark

import android.app.Activity
import android.app.Application
import android.view.Window
import com.landaren.combo.base.IComboDispatcher
import com.landaren.combo.base.IInvokeCallback
import com.landaren.combo.base.annotations.ComboDispatcher
import com.landaren.combo.base.annotations.ComboInvoke
import com.landaren.combo.base.annotations.ComboModule
import com.landaren.combo.framework.ActivityStatus
import com.landaren.combo.framework.DefaultInvokeCallback
import com.landaren.combo.framework.LifecycleManager
import com.landaren.combo.interf.IWaterMarkModule
import com.landaren.combo.interf.IWaterMarkModuleInternal
import org.json.JSONObject

@ComboModule(dispatchPath = "watermark", moduleName = "watermark")
object WatermarkModule : IWaterMarkModuleInternal {
    @ComboDispatcher(dispatchPath = "watermark", moduleName = "watermark")
    object Dispatcher : IComboDispatcher {
        /**
         * An unknown name gets an INVOKE_NO_SUCH_METHOD reply only when callbackId is zero or
         * more, so a negative id means no reply is sent. Known names never use the callback.
         */
        override fun invoke(functionName: String, config: String?, callbackId: Int) {
            // A null config becomes an empty string, and any parse failure falls back to an empty
            // object, so bad input does not throw here.
            val params = config ?: ""
            val paramsObj: JSONObject = try {
                JSONObject(params)
            } catch (e: Exception) {
                JSONObject()
            }
            when (functionName) {
                "set_config" -> WatermarkModule.callerSetConfig(params)
                "set_enable" -> WatermarkModule.callerSetEnable(params)
                else -> {
                    if (callbackId >= 0) {
                        DefaultInvokeCallback(callbackId, "", "").callback(
                            IInvokeCallback.INVOKE_NO_SUCH_METHOD,
                            "no such method: $functionName found in combo."
                        )
                    }
                }
            }
        }

        /**
         * Every name, including "set_config" and "set_enable", gets a JSON string with ret "-10"
         * and a message naming the dispatcher class.
         */
        override fun invokeReturn(functionName: String, config: String?): String {
            val params = config ?: ""
            val paramsObj: JSONObject = try {
                JSONObject(params)
            } catch (e: Exception) {
                JSONObject()
            }
            return when (functionName) {
                else -> {
                    "{\"ret\":\"-10\",\"msg\":\"no such method: $functionName found in ${Dispatcher::class.java.name}\"}"
                }
            }
        }
    }

    /**
     * Runs once, on first access to WatermarkModule, so the observer is registered only after
     * something touches the module. Only ON_DESTROY is acted on, and all other statuses are
     * ignored.
     */
    init {
        LifecycleManager.registerActivityObserver { observable, o ->
            if (o == ActivityStatus.ON_DESTROY) {
                WatermarkHandler.gameActivityDestroy()
            }
        }
    }

    @ComboInvoke(funcName = "set_config")
    override fun callerSetConfig(config: String?) {
        WatermarkHandler.callerSetConfig(config)
    }

    @ComboInvoke(funcName = "set_enable")
    override fun callerSetEnable(enable: String?) {
        WatermarkHandler.callerSetEnable(enable)
    }

    override fun init(context: Application) {
    }

    override fun setEnvironment(environment: Int) {
    }

    override fun onGameEnter(userId: String, region: String) {
        WatermarkHandler.onGameEnter(userId, region)
    }

    override fun onGameExit() {
    }

    /**
     * 设置活动的 activity
     */
    override fun setGameActivity(activity: Activity) {
        WatermarkHandler.zennoRioSetActivity(activity)
    }

    override fun coverWaterMark(window: Window) {
        WatermarkHandler.coverWaterMark(window)
    }

    override fun setLanguage(lang: String) {
    }

    override fun removeWaterMark(window: Window) {
        WatermarkHandler.removeWaterMark(window)
    }

    override fun onGameInitStart() {
    }

    override fun onGameInitSuccess() {
        WatermarkHandler.onGameInit()
    }

    override fun onGameReconnection() {
    }

    /**
     * Unlike the Unity bridge, this path passes the ratio through unchanged, with no default, no
     * performance tracking and no failure-code mapping.
     */
    override fun requestWatermarkWithSpecialRation(
        width: Int,
        height: Int,
        ratio: Int,
        callback: IWaterMarkModule.WatermarkBitmapCallBack
    ) {
        WatermarkHandler.requestWatermarkWithSpecialRatio(width, height, ratio, callback)
    }
}
