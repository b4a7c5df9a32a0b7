/*
 * Static helpers for process and thread identity, GMT timestamps, ANR detection and MD5 hex
 * digests. runSafely runs a block and, on any Throwable, logs it and returns a caller-supplied
 * default. ActivityTracker relies on getProcessName, getFormattedTime and runSafely.
 */
package app.activity

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Looper
import android.os.Process
import android.util.Log
import common.hash.HashDefaults
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object BaseUtils {

    const val TAG = "BaseUtils"

    @SuppressLint("DiscouragedPrivateApi", "PrivateApi")
    fun getProcessName(): String {
        // On API 28 and above the public Application.getProcessName is used. Older versions reach
        // ActivityThread.currentProcessName through reflection.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName()
        } else {
            try {
                @SuppressLint("PrivateApi")
                val clazz = Class.forName("android.app.ActivityThread", false, Application::class.java.classLoader)
                val method = clazz.getDeclaredMethod("currentProcessName")
                method.isAccessible = true
                // The method is static, so it is invoked with a null receiver; a non-String result
                // falls through to the empty return.
                val name = method.invoke(null)
                if (name is String) {
                    return name
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
        return ""
    }

    fun getFormattedTime(): String {
        try {
            // A new formatter is built on every call. The output is year-month-day, a T, the time
            // with milliseconds and a literal Z, all in GMT.
            val formatter = SimpleDateFormat("yyyy'-'MM'-'dd'T'HH':'mm':'ss'.'SSS'Z'", Locale.ENGLISH)
            formatter.timeZone = TimeZone.getTimeZone("GMT")
            return formatter.format(Date())
        } catch (e: Exception) {
            e.printStackTrace()
            return ""
        }
    }


    /**
     * 获取进程当前是否已出现ANR
     */
    fun getProcessErrorState(context: Context?): ActivityManager.ProcessErrorStateInfo? {
        context ?: return null
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) ?: return null
        if (activityManager !is ActivityManager) return null
        val myPid = Process.myPid()
        var state: ActivityManager.ProcessErrorStateInfo?
        var processList: List<ActivityManager.ProcessErrorStateInfo>?
        for (i in 0 until 30) {
            processList = activityManager.processesInErrorState
            if (processList != null) {
                for (processErrorState in processList) {
                    // Only an entry for this process's pid in the NOT_RESPONDING condition counts;
                    // other error conditions are ignored.
                    if (processErrorState.pid == myPid && processErrorState.condition == ActivityManager.ProcessErrorStateInfo.NOT_RESPONDING) {
                        state = processErrorState
                        return state
                    }
                }
            }
            try {
                Thread.sleep(500L)
            } catch (_: Exception) {
            }
        }
        return null
    }

    fun isMainThread(): Boolean {
        return Looper.getMainLooper().thread == Thread.currentThread()
    }

    fun md5(content: String): String {
        // Returned when MessageDigest or the encoding throws.
        val default = HashDefaults.fallbackHash()
        return runSafely(default) {
            val hash = MessageDigest.getInstance("MD5").digest(content.toByteArray())
            val md5bytes = StringBuilder(hash.size * 2)
            hash.forEach { byte ->
                var hex = Integer.toHexString(byte.toInt())
                if (byte < 0x10) hex = "0$hex"
                md5bytes.append(hex.substring(hex.length - 2))
            }
            md5bytes.toString()
        }
    }

    fun <T> runSafely(default: T, doAction: () -> T): T {
        // runCatching catches every Throwable, including Errors, logs it under TAG, and returns
        // default in its place.
        return runCatching { doAction() }
            .onFailure { Log.e(TAG, "Throwable:${it}") }
            .getOrDefault(default)
    }
}
