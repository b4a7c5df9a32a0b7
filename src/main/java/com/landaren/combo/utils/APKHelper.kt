/*
 * Checks whether the MYS_PACKAGE_NAME package is installed by reading its version name, keeping
 * the last value read in a cache.
 */
package com.landaren.combo.utils

import android.content.Context
import android.content.pm.PackageInfo
import com.landaRen.support.utils.LogUtils

internal object APKHelper {
    val MYS_PACKAGE_NAME: String = "com.landaren.hyperion"
    fun getMYSSupportVersion(): String = "0.0.0"


    // 缓存机制
    private var cachedMYSVersion: String = ""
    fun getCachedMYSVersion(): String = cachedMYSVersion

    /**
     * A lookup failure, such as the package being absent, is logged and returns an empty string
     * without touching the cache; a null versionName is stored as empty.
     */
    private fun getMYSInstalledVersion(context: Context): String {
        try {
            val packInfo: PackageInfo = context.packageManager.getPackageInfo(MYS_PACKAGE_NAME, 0)
            cachedMYSVersion = packInfo.versionName.let { if (it == null) "" else it }
            return cachedMYSVersion
        } catch (e: Exception) {
            LogUtils.w("getMYSVersion", e)
        }
        return ""
    }

    //权限错误 / MYS没有安装
    fun isMYSSupported(context: Context): Boolean {
       return !getMYSInstalledVersion(context).isEmpty()
    }
}
