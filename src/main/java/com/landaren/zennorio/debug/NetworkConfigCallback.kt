/*
 * Writes the seven network settings it is given into CloudDefaultConfig.defaultConfigMap, one
 * entry per value, keyed by the parameter's name. It implements the seven-argument function type
 * so it can be handed to ServerSelectDialog as a callback. invoke does nothing but forward to
 * putNetworkConfig.
 */
package com.landaren.zennorio.debug

import app.combo.CloudDefaultConfig
import com.landaren.hotfix.runtime.patch.RuntimeDirector

object NetworkConfigCallback : (String, Int, String, String, String, String, Int) -> Unit {
    // Set by the hotfix runtime to redirect calls to a patch
    @JvmField
    var m__m: RuntimeDirector? = null

    override fun invoke(ip: String, port: Int, cf: String, gamePath: String, wlEnv: String, gameId: String, connectType: Int) {
        putNetworkConfig(ip, port, cf, gamePath, wlEnv, gameId, connectType)
    }

    fun putNetworkConfig(ip: String, port: Int, cf: String, gamePath: String, wlEnv: String, gameId: String, connectType: Int) {
        val m__m = NetworkConfigCallback.m__m
        // Copying the field into a local val lets Kotlin smart-cast it past the null check. When
        // the patch takes this id, it gets all seven arguments and the map is left untouched.
        if (m__m != null && m__m.isRedirect("7823ed38", 0)) {
            m__m.invocationDispatch("7823ed38", 0, this, ip, Integer.valueOf(port), cf, gamePath, wlEnv, gameId, Integer.valueOf(connectType));
            return
        }

        // port and connectType are stored as Int values; the other five are stored as Strings.
        CloudDefaultConfig.defaultConfigMap.put("ip", ip)
        CloudDefaultConfig.defaultConfigMap.put("port", port)
        CloudDefaultConfig.defaultConfigMap.put("cf", cf)
        CloudDefaultConfig.defaultConfigMap.put("gamePath", gamePath)
        CloudDefaultConfig.defaultConfigMap.put("wlEnv", wlEnv)
        CloudDefaultConfig.defaultConfigMap.put("gameId", gameId)
        CloudDefaultConfig.defaultConfigMap.put("connectType", connectType)
    }
}
