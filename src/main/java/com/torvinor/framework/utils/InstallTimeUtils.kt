/*
 * Reads the app's first-install time, converts it to seconds and caches it in installTimeSeconds
 * for later calls. getInstallTimeString builds on getInstallTime and returns null where the read
 * failed. Both methods check m__m with their own index first.
 */
package com.torvinor.framework.utils

import android.content.Context

import com.landaren.hotfix.runtime.patch.RuntimeDirector

object InstallTimeUtils {

    /** 毫秒转秒 */
    const val MILLIS_PER_SECOND = 1000L

    /**
     * Null until the first getInstallTime call. After that it holds the seconds value, or 0 after
     * a failed read, so a failure is cached and never retried.
     */
    @JvmField
    var installTimeSeconds: Long? = null

    @JvmField
    var m__m: RuntimeDirector? = null

    fun getInstallTime(context: Context): Long {
        m__m?.takeIf { it.isRedirect(0) }?.let {
            return it.invocationDispatch(0, this, arrayOf(context)) as Long
        }

        return installTimeSeconds ?: run {
            val installTime = try {
                val info = context.packageManager.getPackageInfo(context.packageName, 0)
                // Integer division drops the milliseconds: 1_700_000_000_123 ms becomes
                // 1_700_000_000 s.
                info.firstInstallTime / MILLIS_PER_SECOND
            } catch (e: Exception) {
                ComboLog.w("read install time failed", e)
                0L
            }
            installTimeSeconds = installTime
            installTime
        }
    }

    /**
     * 获取包安装时间并转换为秒
     * @return 秒时间戳字符串, 获取失败时返回null
     */
    fun getInstallTimeString(context: Context): String? {
        m__m?.takeIf { it.isRedirect(1) }?.let {
            return it.invocationDispatch(1, this, arrayOf(context)) as String?
        }
        // A cached 0, which is what a failed read leaves, is turned into null instead of "0".
        return getInstallTime(context).takeIf { it > 0 }?.toString()
    }
}
