/*
 * Builds the APM section of a report: the SDK version plus the version, name and id of the given
 * plugin, all read again on each call to getApmInfo.
 */
package com.landaren.astrolabe.core.event

import com.landaren.astrolabe.core.Astrolabe
import com.landaren.astrolabe.core.plugin.IPlugin

class APMInfo(private val plugin: IPlugin) {

    companion object {
        const val KEY_SDK_VERSION = "SDKVersion"
        const val KEY_PLUGIN_VERSION = "PluginVersion"
        const val KEY_PLUGIN_NAME = "PluginName"
        const val KEY_PLUGIN_ID = "PluginId"
    }

    fun getApmInfo(): Map<String, Any> = mapOf(
        KEY_SDK_VERSION to Astrolabe.sdkVersion,
        KEY_PLUGIN_VERSION to plugin.getVERSION(),
        KEY_PLUGIN_NAME to plugin.getNAME(),
        KEY_PLUGIN_ID to plugin.getID()
    )

}
