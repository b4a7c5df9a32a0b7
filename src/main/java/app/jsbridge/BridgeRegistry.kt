/*
 * Maps a message's "type" field to a bridge. Built-in bridges are filled in at init and returned
 * as shared instances. Bridges added through register are cloned on each lookup, so every message
 * gets its own copy.
 */
package app.jsbridge

import android.text.TextUtils
import app.webbridge.GetBranoMexBridge
import app.webbridge.GetExtraInfoBridge
import com.landaren.platform.account.oversea.sdk.internal.shared.logging.LogUtils
import org.json.JSONObject

object BridgeRegistry {
    private val staticBridges: MutableMap<String, BaseBridge2> = mutableMapOf()
    private val dynamicBridges: MutableMap<String, BaseBridge2> = mutableMapOf()

    fun find(name: String?): BaseBridge2? {
        if (TextUtils.isEmpty(name))
            return null
        try {
            // The argument is the whole JSON message, not a bare name; parse errors are logged and
            // yield null.
            val jsonObj = JSONObject(name)
            val type = jsonObj.optString("type")

            // Static entries are checked first, so a dynamic bridge registered under "getBranoMex"
            // or "getCustomLogInfo" is never returned.
            if (staticBridges.containsKey(type)) {
                return staticBridges[type]
            }

            if (dynamicBridges.containsKey(type)) {
                return dynamicBridges[type]?.clone()
            }
        } catch (e: Exception) {
            LogUtils.logError("Js bridge error , msg is $name,error is $e", tag = "torvoVexNonUI/json")
        }

        return null
    }


    fun register(name: String, bridge: BaseBridge2) {
        // A second register with the same name replaces the earlier bridge.
        dynamicBridges[name] = bridge
    }

    fun unregister(name: String) {
        dynamicBridges.remove(name)
    }

    init {
        staticBridges["getBranoMex"] = GetBranoMexBridge()
        staticBridges["getCustomLogInfo"] = GetExtraInfoBridge()
    }
}
