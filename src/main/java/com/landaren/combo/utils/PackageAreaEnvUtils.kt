/*
 * Reads the app's combo_sdk_area string resource and maps it to a default config environment
 * number.
 */
package com.landaren.combo.utils

import android.content.Context

internal object PackageAreaEnvUtils {
    /**
     * Package config
     */
    const val PACKAGE_AREA_OS = "os"        //国际
    const val PACKAGE_AREA_CN = "cn"        //国内
    const val DEFAULT_OS_ENV = 2
    const val DEFAULT_CN_ENV = 0

    /**
     * getIdentifier returns 0 when the resource is absent, so getString throws; the exception is
     * printed and null is returned.
     */
    fun getPackageArea(context: Context): String? {
        var area: String? = null
        try {
            val stringId = context.resources
                .getIdentifier("combo_sdk_area", "string", context.packageName)
            area = context.resources.getString(stringId)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return area
    }

    /**
     * Only cn selects DEFAULT_CN_ENV (0); os, null or any other area gives DEFAULT_OS_ENV (2).
     */
    fun getDefaultConfigEnv(context: Context): Int {
        var env = DEFAULT_OS_ENV
        when (getPackageArea(context)) {
            PACKAGE_AREA_OS -> {
                env = DEFAULT_OS_ENV
            }
            PACKAGE_AREA_CN -> {
                env = DEFAULT_CN_ENV
            }
        }
        return env
    }
}
