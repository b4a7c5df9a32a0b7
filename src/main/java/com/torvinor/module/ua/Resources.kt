/*
 * Holds UI resource strings read from config_ua.json through the activity in SDKConfig.instance;
 * loadConfig fills gameResource, and later reads go through its getter.
 */
package com.torvinor.module.ua

import com.torvinor.framework.base.SDKConfig
import com.torvinor.framework.utils.ComboLog
import com.torvinor.support.base.Tools
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import java.io.IOException
import Shared.EmptyArgs

object Resources {
    @JvmField
    var runtimeDirector: RuntimeDirector? = null

    var gameResource: Map<String, String> = LinkedHashMap()
        get() {
            if (runtimeDirector?.isRedirect(0) == true) {
                return runtimeDirector?.invocationDispatch(0, this, EmptyArgs.EMPTY) as Map<String, String>
            }
            return field
        }
        set(value) {
            if (runtimeDirector?.isRedirect(1) == true) {
                runtimeDirector?.invocationDispatch(1, this, arrayOf(value))
                return
            }
            field = value
        }

    fun loadConfig(): Unit {
        if (runtimeDirector?.isRedirect(2) == true) {
            runtimeDirector?.invocationDispatch(2, this, EmptyArgs.EMPTY)
            return
        }
        try {
            // Loads only while the map is empty, so repeat calls do nothing after a successful
            // load; a file that yields an empty map leaves it empty, and the next call reads
            // again.
            if (gameResource.isEmpty()) {
                gameResource = Tools.getConfigMapJson(SDKConfig.instance.activity, "config_ua.json").toMap()
            }
        } catch (e: IOException) {
            ComboLog.d("Fail to load UI resources", e)
        }
    }

}
