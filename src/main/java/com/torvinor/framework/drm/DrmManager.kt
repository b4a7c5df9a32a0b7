/*
 * Decides whether a feature key is in a gray rollout and records each decision. init must run
 * first: it sets config to an empty LinkedHashMap and creates ClientData, UpdateScheduler and
 * LogicProcessor. Until then, their getters throw UninitializedPropertyAccessException. isGray
 * asks logicProcessor and treats any failure as false. addReport then builds an event from the
 * key, the result and three clientData entries and passes it to H5LogProxy.recordEvent. Each
 * member can be rerouted through runtimeDirector at its own index from 0 to 10, and the numbers do
 * not follow declaration order.
 */
package com.torvinor.framework.drm

import com.torvinor.framework.drm.impl.ClientData
import com.torvinor.framework.drm.impl.LogicProcessor
import com.torvinor.framework.drm.impl.UpdateScheduler
import com.torvinor.framework.utils.ComboLog
import com.landaren.combo.trace.H5LogProxy
import com.landaren.hotfix.runtime.patch.RuntimeDirector

@Suppress("UNCHECKED_CAST")
object DrmManager {

    /**
     * These backing fields stay null until init assigns them, which is what makes the public
     * getters throw on early access.
     */
    private var _config: Map<String, Any?>? = null
    private var _clientData: ClientData? = null
    private var _logicProcessor: LogicProcessor? = null
    private var _updateScheduler: UpdateScheduler? = null

    var config: Map<String, Any?>
        get() {
            val director = runtimeDirector
            if (director != null && director.isRedirect(0)) {
                return director.invocationDispatch(0, this, emptyArray()) as Map<String, Any?>
            }
            return _config
                ?: throw UninitializedPropertyAccessException("lateinit property config has not been initialized")
        }
        set(value) {
            val director = runtimeDirector
            if (director != null && director.isRedirect(1)) {
                director.invocationDispatch(1, this, arrayOf(value))
                return
            }
            _config = value
        }

    var clientData: ClientData
        get() {
            val director = runtimeDirector
            if (director != null && director.isRedirect(2)) {
                return director.invocationDispatch(2, this, emptyArray()) as ClientData
            }
            return _clientData
                ?: throw UninitializedPropertyAccessException("lateinit property clientData has not been initialized")
        }
        set(value) {
            val director = runtimeDirector
            if (director != null && director.isRedirect(3)) {
                director.invocationDispatch(3, this, arrayOf(value))
                return
            }
            _clientData = value
        }

    var logicProcessor: LogicProcessor
        get() {
            val director = runtimeDirector
            if (director != null && director.isRedirect(6)) {
                return director.invocationDispatch(6, this, emptyArray()) as LogicProcessor
            }
            return _logicProcessor
                ?: throw UninitializedPropertyAccessException("lateinit property logicProcessor has not been initialized")
        }
        set(value) {
            val director = runtimeDirector
            if (director != null && director.isRedirect(7)) {
                director.invocationDispatch(7, this, arrayOf(value))
                return
            }
            _logicProcessor = value
        }

    var updateScheduler: UpdateScheduler
        get() {
            val director = runtimeDirector
            if (director != null && director.isRedirect(4)) {
                return director.invocationDispatch(4, this, emptyArray()) as UpdateScheduler
            }
            return _updateScheduler
                ?: throw UninitializedPropertyAccessException("lateinit property updateScheduler has not been initialized")
        }
        set(value) {
            val director = runtimeDirector
            if (director != null && director.isRedirect(5)) {
                director.invocationDispatch(5, this, arrayOf(value))
                return
            }
            _updateScheduler = value
        }

    fun init() {
        val director = runtimeDirector
        if (director != null && director.isRedirect(8)) {
            director.invocationDispatch(8, this, emptyArray())
            return
        }
        ComboLog.i("DrmManager: init")
        // The assignments run in order through the setters. If one constructor throws, the fields
        // set before it keep their values and the later ones stay null. Because the exception is
        // only logged, the failure shows up later as getter exceptions.
        try {
            // Nothing in this object adds entries, so config stays empty unless some other code
            // assigns it.
            config = LinkedHashMap()
            clientData = ClientData()
            updateScheduler = UpdateScheduler()
            logicProcessor = LogicProcessor()
        } catch (e: Throwable) {
            ComboLog.e("DrmManager: init ex", e)
        }
    }

    fun isGray(key: String): Boolean {
        val director = runtimeDirector
        if (director != null && director.isRedirect(9)) {
            return director.invocationDispatch(9, this, arrayOf(key)) as Boolean
        }
        // The default of false covers failures. For example, if isGray is called before init, the
        // logicProcessor getter throws, the catch logs it, and false is returned and reported.
        var result = false
        try {
            result = logicProcessor.isGray(key)
        } catch (e: Throwable) {
            ComboLog.e("DrmManager: $key: isGray ex", e)
        }
        ComboLog.i("DrmManager: $key: isGray = $result")

        // A report is sent on every call, including calls where the lookup failed.
        addReport(key, result)
        return result
    }

    private fun addReport(key: String, result: Boolean) {
        val director = runtimeDirector
        if (director != null && director.isRedirect(10)) {
            director.invocationDispatch(10, this, arrayOf(key, result))
            return
        }
        // Any failure here, including a clientData that was never initialized, is logged and
        // swallowed, so the value isGray returns is unaffected.
        try {
            val map = HashMap<String, Any?>()
            map["feature_id"] = key
            // The result is stored as the string "true" or "false" rather than as a Boolean.
            map["is_gray"] = result.toString()
            map["device_fp"] = clientData["branoMex"]
            map["manufacturer"] = clientData["manufacturer"]
            map["sdk_version"] = clientData["sdkVersion"]
            H5LogProxy.recordEvent(map)
        } catch (e: Throwable) {
            ComboLog.e("DrmManager: $key: addReport ex", e)
        }
    }

    /** 热修复补丁入口，非空且命中下标时转发调用 */
    @JvmField
    var runtimeDirector: RuntimeDirector? = null
}
