package app.util2

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.graphics.Rect
import android.os.Build
import android.provider.Settings
import java.io.File

/**
 * The device facts the cloud session and reports carry: model, name, system, processor, memory,
 * window size and the safe area around a display cutout.
 */
object DeviceLock {

    fun deviceModel(): String = Build.MODEL ?: ""

    fun brandModel(): String = "${Build.BRAND} ${Build.MODEL}"

    /** The name the user gave the device, or its model when there is none. */
    fun deviceName(context: Context): String =
        runCatching { Settings.Global.getString(context.contentResolver, Settings.Global.DEVICE_NAME) }.getOrNull()
            ?: deviceModel()

    fun getDeviceName(context: Context): String = deviceName(context)

    fun systemVersion(): String = "Android OS ${Build.VERSION.RELEASE} / API-${Build.VERSION.SDK_INT}"

    fun processorCount(): Int = Runtime.getRuntime().availableProcessors()

    fun processorType(): String = Build.HARDWARE ?: ""

    /** The highest core frequency in MHz, or 0 when the system does not tell. */
    fun processorFrequency(): Int =
        runCatching {
            File("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq").readText().trim().toInt() / 1000
        }.getOrDefault(0)

    /** Total memory in MB. */
    fun systemMemorySize(): Long {
        val manager = app.util.AppContext.getContext().getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
            ?: return 0L
        val info = ActivityManager.MemoryInfo()
        manager.getMemoryInfo(info)
        return info.totalMem / (1024 * 1024)
    }

    fun windowWidth(activity: Activity): Int = activity.window.decorView.width
        .takeIf { it > 0 } ?: activity.resources.displayMetrics.widthPixels

    fun windowHeight(activity: Activity): Int = activity.window.decorView.height
        .takeIf { it > 0 } ?: activity.resources.displayMetrics.heightPixels

    fun getWindowWidth(activity: Activity): Int = windowWidth(activity)

    fun getWindowHeight(activity: Activity): Int = windowHeight(activity)

    /** The cutout insets of the activity's window; zero where there is none. */
    fun safeArea(activity: Activity): Rect {
        val cutout = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            activity.window.decorView.rootWindowInsets?.displayCutout
        } else null
        return if (cutout == null) Rect() else
            Rect(cutout.safeInsetLeft, cutout.safeInsetTop, cutout.safeInsetRight, cutout.safeInsetBottom)
    }
}
