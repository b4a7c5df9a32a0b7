package com.landaren.combo.attribution.appsFlyer.combo.box

import com.landaren.combo.attribution.appsFlyer.utils.AppsFlyerLogUtil
import com.landaren.combo.config.ComboProdConfig
import com.landaren.combo.config.ConfigCenter

/**
 * Waits for the client config, then lets AppsFlyer start unless "appsflyer_config" turns it off
 * ({"enabled": false}). A missing entry or a failed fetch leaves AppsFlyer on.
 */
internal object BoxConfigHandler {

    fun analyzeComboBoxConfig(onEnabled: () -> Unit) {
        ConfigCenter.prodConfig().registerConfigReadyCallback(object : ComboProdConfig.IConfigReadyCallback {
            override fun whenReady(config: Map<String, Any>) = dispatch(config)

            override fun whenFail(config: Map<String, Any>) = dispatch(config)

            private fun dispatch(config: Map<String, Any>) {
                // Answered once: later pulls of the config do not start AppsFlyer again.
                ConfigCenter.prodConfig().unregisterConfigReadyCallback(this)
                if (isEnabled(config)) {
                    onEnabled()
                } else {
                    AppsFlyerLogUtil.d("AppsFlyer is disabled by the box config")
                }
            }
        })
    }

    internal fun isEnabled(config: Map<String, Any>): Boolean {
        val appsFlyerConfig = config["appsflyer_config"] as? Map<*, *> ?: return true
        return appsFlyerConfig["enabled"] != false
    }
}
