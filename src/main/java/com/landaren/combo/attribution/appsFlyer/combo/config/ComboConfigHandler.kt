/*
 * Reads the apps_flyer_dev_key string from the app's manifest meta-data and returns it, or null
 * when it is absent, empty or cannot be read. Each outcome is reported through AppsFlyerLogUtil
 * with a stage tag: i on success, and e with code -1 on failure.
 */
package com.landaren.combo.attribution.appsFlyer.combo.config

import android.app.Application
import android.content.pm.PackageManager
import com.landaren.combo.attribution.appsFlyer.utils.AppsFlyerLogUtil
import com.landaren.hotfix.runtime.patch.RuntimeDirector

internal object ComboConfigHandler {
    private var runtimeDirector: RuntimeDirector? = null

    // 从 AndroidManifest.xml 里面读取 apps_flyer_dev_key 的值
    fun analyzeComboAppsFlyerConfig(context: Application): String? {
        val it = runtimeDirector
        // When runtimeDirector is set and reports a redirect for index 0, invocationDispatch
        // supplies the result and the manifest is not read.
        if (it != null && it.isRedirect(0)) {
            return it.invocationDispatch(0, this,
                arrayOf<Any>(context)
            ) as String?
        }
        try {
            val applicationInfo = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            // metaData comes back as a platform type, so if the application has no meta-data
            // block, the getString call below throws and the catch returns null.
            val metaData = applicationInfo.metaData

            val appsFlyerDevKey = metaData.getString("apps_flyer_dev_key")

            // A key that is present but set to an empty string is treated the same as a missing
            // one.
            if (appsFlyerDevKey.isNullOrEmpty()) {
                AppsFlyerLogUtil.e("Load module config failed", "module_config_load_failed", "appsFlyerDevKey is null or empty", -1)
                return null
            } else {
                AppsFlyerLogUtil.i("Load module config success", "module_config_load_success")
                return appsFlyerDevKey
            }
        } catch (e: Exception) {
            AppsFlyerLogUtil.e("Unexpected error occurred while reading appsFlyerDevKey from AndroidManifest.xml", "module_config_load_failed", e.message, -1)
            return null
        }
    }
}
