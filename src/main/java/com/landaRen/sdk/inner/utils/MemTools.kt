/*
 * Reads app and system memory figures from Android APIs and converts them to whole megabytes. Each
 * reader catches any Throwable and then returns both fields as INVALID_MEM_VALUE, so callers must
 * check for -1 before using them.
 */
package com.landaRen.sdk.inner.utils

import android.app.ActivityManager
import android.content.Context
import android.os.Debug
import com.torvinor.openapi.ComboApplication

object MemTools {
    const val INVALID_MEM_VALUE = -1

    fun getAppMemInfo(): AppMemInfo {
        return try {
            val memoryInfo = Debug.MemoryInfo()
            Debug.getMemoryInfo(memoryInfo)
            val javaHeap =
                ((((memoryInfo.getMemoryStat("summary.java-heap").toLongOrNull()) ?: 0L) / 1024).toInt())
            AppMemInfo(memoryInfo.totalPss / 1024, javaHeap)
        } catch (th: Throwable) {
            AppMemInfo(INVALID_MEM_VALUE, INVALID_MEM_VALUE)
        }
    }

    fun getSysMemInfo(): SysMemInfo {
        return try {
            val memoryInfo = ActivityManager.MemoryInfo()
            val systemService = ComboApplication.getContext()
                .getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            systemService.getMemoryInfo(memoryInfo)
            // Byte counts are divided by 1024*1024, so 3221225472 bytes gives 3072.
            SysMemInfo(
                (memoryInfo.availMem / (1024 * 1024)).toInt(),
                (memoryInfo.threshold / (1024 * 1024)).toInt()
            )
        } catch (th: Throwable) {
            SysMemInfo(INVALID_MEM_VALUE, INVALID_MEM_VALUE)
        }
    }
}
