package com.landaren.combo.attribution.appsFlyer

import com.landaren.combo.config.ConfigCenter

/**
 * Decides whether the push token goes to AppsFlyer for uninstall measurement: on unless the client
 * config sets "disable_uninstall_report" to true.
 */
internal object AppsFlyerSilentPushReporter {

    fun disableUninstallReport(): Boolean {
        return ConfigCenter.prodConfig().config["disable_uninstall_report"] == true
    }
}
