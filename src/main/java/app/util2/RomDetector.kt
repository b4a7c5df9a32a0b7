/*
 * Detects Huawei, HarmonyOS and MIUI systems and reads their version strings, mostly by running
 * the getprop shell command through getSystemProperty; HarmonyOS is instead detected by
 * reflectively calling a Huawei BuildEx method. Failures become null, false or "unknown". The MIUI
 * check is cached after its first call in two unsynchronized fields.
 */
package app.util2

import android.os.Build
import android.text.TextUtils
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

object RomDetector {

    private var miuiChecked = false
    private var miuiResult = false

    /**
     * Case-sensitive substring match, so a manufacturer given as "huawei" in lower case does not
     * match.
     */
    fun isHuaweiDevice(): Boolean = Build.MANUFACTURER.contains("HUAWEI", ignoreCase = false)

    fun isMiui(): Boolean {
        if (!miuiChecked) {
            // An empty property value counts as not MIUI.
            miuiResult = !TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name"))
            miuiChecked = true
        }
        return miuiResult
    }

    fun isHarmonyOs(): Boolean {
        var result = false
        try {
            // toString turns a null brand into the text "null", which simply fails the match.
            result = "Harmony".equals(getOsBrand().toString(), ignoreCase = true)
        } catch (e: Throwable) {
        }
        return result
    }

    fun getOsBrand(): String? = try {
        val build = Class.forName("com.huawei.system.BuildEx")
        // The Class object is passed as the receiver, as for a static method.
        build.getMethod("getOsBrand").invoke(build)?.toString()
    } catch (e: Throwable) {
        null
    }

    fun getHwPlatformVersion(): String? = try {
        getSystemProperty("hw_sc.build.platform.version")
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }

    fun getEmuiVersion(): String = try {
        getSystemProperty("ro.build.version.emui") ?: "unknown"
    } catch (e: Exception) {
        e.printStackTrace()
        "unknown"
    }

    fun getMiuiVersionName(): String = try {
        getSystemProperty("ro.miui.ui.version.name") ?: "unknown"
    } catch (e: Exception) {
        e.printStackTrace()
        "unknown"
    }

    private fun getSystemProperty(propName: String): String? {
        val process: Process
        var bufferedReader: BufferedReader? = null
        return try {
            process = Runtime.getRuntime().exec("getprop $propName")
            bufferedReader = BufferedReader(
                InputStreamReader(process.inputStream), 1024
            )
            // Only the first output line is returned.
            val line: String = bufferedReader.readLine()
            bufferedReader.close()
            line
        } catch (ex: IOException) {
            null
        } finally {
            try {
                bufferedReader?.close()
            } catch (ex: IOException) {
            }
        }
    }
}
