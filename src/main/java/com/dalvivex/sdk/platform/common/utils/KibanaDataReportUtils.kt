/*
 * Builds event maps and sends them through H5LogProxy.recordEvent. create starts a map with
 * account and version fields, addData adds pairs, and handleThrowable or handleMessage fill code
 * and message before recording. The same map is mutated and can be recorded more than once, so a
 * field set by one call stays for the next unless removed. handleStackTrace records a separate map
 * holding only the stack text.
 */
package com.dalvivex.sdk.platform.common.utils


import com.landaren.combo.trace.H5LogProxy
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.common.OSException
import com.dalvivex.sdk.platform.config.SdkConfig

import java.io.PrintWriter
import java.io.StringWriter
import java.util.UUID
import Shared.EmptyArgs

/**
 * Kibana 监控问题上报:必含信息
 * code 状态码
 * message 错误信息
 * stack 堆栈信息
 */
class KibanaDataReportUtils {

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null

        fun create(): MutableMap<String, Any> {
            m__m?.let { runtimeDirector ->
                if (runtimeDirector.isRedirect(0)) {
                    return runtimeDirector.invocationDispatch(0, this, EmptyArgs.EMPTY) as MutableMap<String, Any>
                }
            }
            val data = mutableMapOf<String, Any>()
            // With no current account, neither id nor aid is set and the map carries only
            // mdk_version.
            if (SdkConfig.getInstance().currentAccountEntity != null) {
                // 需要唯一
                data.put("id", UUID.randomUUID().toString() + SdkConfig.getInstance().currentAccountEntity.uid)
                // 其他信息
                data.put("aid", SdkConfig.getInstance().currentAccountEntity.uid)
            }
            data.put("mdk_version", SdkConfig.getInstance().version)
            return data
        }

        fun addData(data: MutableMap<String, Any>?, vararg pairs: Pair<String, Any>) : MutableMap<String, Any>? {
            m__m?.let { runtimeDirector ->
                if (runtimeDirector.isRedirect(1)) {
                    return runtimeDirector.invocationDispatch(1, this, arrayOf<Any?>(data, pairs)) as MutableMap<String, Any>?
                }
            }
            // Later pairs with the same key replace earlier ones; a null data ignores every pair
            // and null is returned.
            pairs.forEach { data?.set(it.first, it.second) }
            return data
        }

        fun handleThrowable(data: MutableMap<String, Any>?, throwable: Throwable?, payload: String?) {
            m__m?.let { runtimeDirector ->
                if (runtimeDirector.isRedirect(2)) {
                    runtimeDirector.invocationDispatch(2, this, arrayOf<Any?>(data, throwable, payload))
                    return
                }
            }
            data?.let { data ->
                if (throwable is OSException) {
                    data.put("code", throwable.code)
                }

                // The payload is prefixed to the message, e.g. payload "pay: " and message
                // "timeout" give "pay: timeout"; with no message the field is left as it was, and
                // the event is still recorded.
                throwable?.message?.let {
                    data.put("message", (payload ?: "") + it)
                }
                H5LogProxy.recordEvent(data)
            }
        }

        fun handleMessage(data: MutableMap<String, Any>?, message: String) {
            m__m?.let { runtimeDirector ->
                if (runtimeDirector.isRedirect(3)) {
                    runtimeDirector.invocationDispatch(3, this, arrayOf<Any?>(data, message))
                    return
                }
            }
            data?.let { data ->
                data.remove("code")
                data.put("message", message)
                H5LogProxy.recordEvent(data)
            }
        }

        fun handleStackTrace(throwable: Throwable?) {
            m__m?.let { runtimeDirector ->
                if (runtimeDirector.isRedirect(4)) {
                    runtimeDirector.invocationDispatch(4, this, arrayOf<Any?>(throwable))
                    return
                }
            }
            throwable?.let {
                val writer = StringWriter()
                it.printStackTrace(PrintWriter(writer))
                // The stack goes out as its own event, not merged into any data map, so it carries
                // no id, aid or mdk_version.
                H5LogProxy.recordEvent(mapOf(Pair("stack", writer.toString())))
            }
        }

    }
}
