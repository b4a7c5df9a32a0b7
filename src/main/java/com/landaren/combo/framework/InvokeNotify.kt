/*
 * Sends native events to Unity. Each overload reduces its input to one string. notifyInternal then
 * wraps that string with the event name in a JSON envelope and passes it to the transfer bridge.
 */
package com.landaren.combo.framework

import com.landaRen.support.utils.LogUtils
import com.landaren.combo.bridge.TransferBridgeFactory
import org.json.JSONObject

/**
 * <p>Title: InvokeNotify</p>
 * Unity SDK 调用模块 native 通知 Unity 的流程
 */
object InvokeNotify {

    fun notify(notifyEventName: String, vararg data: Pair<String, Any?>) {
        this.notifyInternal(notifyEventName, JSONObject().apply {
            data.forEach {
                // putOpt ignores null values, so a pair with null data leaves its key out.
                putOpt(it.first, it.second)
            }
        }.toString())
    }

    fun notify(notifyEventName: String, data: Map<String, Any>) {
        notify(notifyEventName, *data.map {
            it.key to it.value
        }.toTypedArray())
    }

    fun notify(notifyEventName: String, singleProperty: String) {
        notifyInternal(notifyEventName, singleProperty)
    }

    private fun notifyInternal(notifyEventName: String, singleProperty: String) {
        JSONObject().apply {
            putOpt("event", notifyEventName)
            // Structured data arrives already serialized, so param holds JSON text rather than a
            // nested object.
            putOpt("param", singleProperty)
        }.also {
            LogUtils.d("combo_invoke send OnNotificationCallback callback to Unity: $notifyEventName [$singleProperty]")
            TransferBridgeFactory.loadITransferBridge().sendMessage("MiHoYoSDK", "OnNotificationCallback", it.toString())
        }
    }
}
