/*
 * Maps the "type" field of a JavaScript message to a bridge. Built-in bridges live in globalBridge
 * as shared instances and are returned as they are. Bridges added through register live in
 * cacheBridge, and each lookup returns a clone of the registered instance. globalBridge is checked
 * first, so a registered name that matches a built-in one is never reached.
 */
package com.torvinor.support.basewebview.js

import android.text.TextUtils
import com.landaRen.support.utils.LogUtils
import org.json.JSONObject

/**
 * BaseBridge 的工厂类 ，主要提供创建 comboBridge 和全局缓存 Bridge 的功能
 */
object JsFactory {
    private val cacheBridge: MutableMap<String, BaseBridge?> = LinkedHashMap()
    private val globalBridge: MutableMap<String, BaseBridge> = LinkedHashMap()


        init {
        globalBridge["getHTTPRequestHeaders"] = GetHttpHeaderBridge()
        globalBridge["getGameVolume"] = GetVolumeBridge()
        globalBridge["getAudioEffectsVolume"] = GetAudioEffectsVolumeBridge()
        globalBridge["getVoiceVolume"] = GetVoiceVolumeBridge()
        globalBridge["getBGMVolume"] = GetBgmVolumeBridge()
        globalBridge["onMenuSharePlatforms"] = GetShareChannelBridge()
        globalBridge["getMemory"] = GetMemoryBridge()
    }

    /**
     * 根据 JS 的输入信息 创建 comboBridge 或 获取全局缓存
     * @param jsMessage  JS的输入信息
     * @return 空或 [BaseBridge]
     */
    fun create(jsMessage: String?): BaseBridge? {
        if (TextUtils.isEmpty(jsMessage)) {
            return null
        }
        try {
            val obj = JSONObject(jsMessage)
            val method = obj.optString("type")
            val bridge: BaseBridge?
            if (globalBridge.containsKey(method)) {
                bridge = globalBridge[method]
            } else if (cacheBridge.containsKey(method)) {
                val baseBridge: BaseBridge? = cacheBridge[method]
                bridge = baseBridge?.clone()
            } else {
                bridge = null
            }
            return bridge
        } catch (e: Exception) {
            LogUtils.e("Js bridge error , msg is $jsMessage,error is $e")
            return null
        }
    }

    /**
     * 注册内部缓存
     * @param method value值
     * @param baseBridge bridge
     */
    fun register(method: String, baseBridge: BaseBridge) {
        // Registering again under the same method replaces the earlier bridge. remove touches only
        // registered bridges, never the built-in ones.
        cacheBridge[method] = baseBridge
    }

    /**
     * 移除缓存
     * @param method value值
     */
    fun remove(method: String) {
        cacheBridge.remove(method)
    }
}
