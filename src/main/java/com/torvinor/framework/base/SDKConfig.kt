/*
 * Holds process-wide SDK state: the game Activity and the ComboCallback that receives results. A
 * single instance is built in SDKConfigHolder and exposed as companion instance. init stores both
 * values and hands the activity to ComboApplication. callback then forwards each result to the
 * stored callback and reports it. Instance members, the holder getter and the companion getter
 * each consult a different director (runtimeDirector, SDKConfigHolder.runtimeDirector,
 * companionRuntimeDirector), so their indices are separate numbering spaces.
 */
package com.torvinor.framework.base

import android.app.Activity
import com.torvinor.framework.ComboCallback
import com.torvinor.openapi.ComboApplication
import com.torvinor.support.base.utils.ComboDataReportUtils
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class SDKConfig private constructor() {

    private var _activity: Activity? = null

    /**
     * Reading this before init or a setter call throws UninitializedPropertyAccessException, so
     * check activityInit first.
     */
    var activity: Activity
        get() {
            val director = runtimeDirector
            if (director != null && director.isRedirect(0)) {
                return director.invocationDispatch(0, this, emptyArray()) as Activity
            }
            return _activity
                ?: throw UninitializedPropertyAccessException("lateinit property activity has not been initialized")
        }
        set(value) {
            val director = runtimeDirector
            if (director != null && director.isRedirect(1)) {
                director.invocationDispatch(1, this, arrayOf(value))
                return
            }
            _activity = value
        }

    private var _callback: ComboCallback? = null

    var callback: ComboCallback?
        get() {
            val director = runtimeDirector
            if (director != null && director.isRedirect(2)) {
                return director.invocationDispatch(2, this, emptyArray()) as ComboCallback?
            }
            return _callback
        }
        set(value) {
            val director = runtimeDirector
            if (director != null && director.isRedirect(3)) {
                director.invocationDispatch(3, this, arrayOf(value))
                return
            }
            _callback = value
        }

    object SDKConfigHolder {
        /** 热修复补丁入口，非空且命中下标时转发调用 */
        @JvmField
        var runtimeDirector: RuntimeDirector? = null

        /**
         * The holder is created once, when SDKConfigHolder is first loaded. The private
         * constructor is called nowhere else in this class.
         */
        val holder: SDKConfig = SDKConfig()
            get() {
                val director = runtimeDirector
                if (director != null && director.isRedirect(0)) {
                    return director.invocationDispatch(0, this, emptyArray()) as SDKConfig
                }
                return field
            }
    }

    fun activityInit(): Boolean {
        val director = runtimeDirector
        if (director != null && director.isRedirect(5)) {
            return director.invocationDispatch(5, this, emptyArray()) as Boolean
        }
        // This reads the backing field directly, so it never throws and ignores any redirect on
        // the activity getter.
        return _activity != null
    }

    fun callback(funcName: String, result: String) {
        val director = runtimeDirector
        if (director != null && director.isRedirect(6)) {
            director.invocationDispatch(6, this, arrayOf(funcName, result))
            return
        }
        // If no callback is set, delivery is skipped, but the report below still runs.
        _callback?.onResult(funcName, result)
        //数据采集
        ComboDataReportUtils.report("callback", funcName, "", result)
    }

    fun init(activity: Activity, callback: ComboCallback) {
        val director = runtimeDirector
        if (director != null && director.isRedirect(4)) {
            director.invocationDispatch(4, this, arrayOf(activity, callback))
            return
        }
        // The activity goes through its setter, where index 1 can redirect it. The callback is
        // written to _callback directly, so the callback setter's index 3 is never consulted here.
        this.activity = activity
        ComboApplication.setGameActivity(activity)
        _callback = callback
    }

    companion object {

        /** 热修复补丁入口，非空且命中下标时转发调用 */
        @JvmField
        var runtimeDirector: RuntimeDirector? = null

        /** companion 自身方法的热修复入口 */
        @JvmField
        var companionRuntimeDirector: RuntimeDirector? = null

        /**
         * Reads the same object as SDKConfigHolder.holder, but this getter checks
         * companionRuntimeDirector rather than runtimeDirector.
         */
        val instance: SDKConfig = SDKConfigHolder.holder
            get() {
                val director = companionRuntimeDirector
                if (director != null && director.isRedirect(0)) {
                    return director.invocationDispatch(0, this, emptyArray()) as SDKConfig
                }
                return field
            }

        const val PLAT = "Android"

        const val PLAT_LOWER = "android"

        const val BASE_PRE_NAME = "combo_sdk_"

        const val CHANNEL_CONFIG_PATH = "channel_config_v1.5.json"
    }
}
