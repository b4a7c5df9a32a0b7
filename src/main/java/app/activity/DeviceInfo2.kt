/*
 * Collects device, app, ROM and network details from Build fields, system settings,
 * /system/build.prop and ConnectivityManager. Call init with a Context first; before that,
 * context-based values come back empty or Unknown, and lazy values such as packageName and
 * versionName keep whatever they got on first access. setDisabled(true) makes the Build-based
 * getters return empty strings. deviceId is stored under device_id in the preferences from
 * ActivityTracker, so later reads reuse the UUID made the first time.
 */
package app.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.Environment
import android.provider.Settings
import android.text.TextUtils
import java.io.File
import java.io.FileInputStream
import java.util.Properties
import java.util.UUID

/**
 * Whatever Context init receives stays reachable in appContext for the life of the process.
 */
@SuppressLint("StaticFieldLeak")
object DeviceInfo2 {
    //Network type internal identifier
    const val WIFI: String = "WiFi"
    /**
     * UNKNOWN is returned when a value is null or empty, or a lookup fails.
     */
    const val UNKNOWN: String = "Unknown"
    private var appContext: Context? = null
    var platform: String = "android"
    /**
     * Only the Build-based getters and getBluetoothName check enabled; the network methods ignore
     * it.
     */
    private var enabled = true

    /**
     * clear resets all four to empty; pendingCode alone can be read and written from outside.
     */
    private var pendingInfo: String = ""
    private var pendingName: String = ""
    private var pendingVersion: String = ""
    var pendingCode: String = ""

    private val superUserPaths = arrayOf(
            "/data/local/su", "/data/local/bin/su", "/data/local/xbin/su",
            "/system/xbin/su", "/system/bin/su", "/system/bin/.ext/su",
            "/system/bin/failsafe/su", "/system/sd/xbin/su",
            "/system/usr/we-need-root/su", "/sbin/su", "/su/bin/su"
    )

    /**
     * Must run before any lazy property that reads appContext, since those cache their first
     * result.
     */
    fun init(context: Context) {
        appContext = context
    }

    private fun hasSuFile(): Boolean {
        return try {
            // any stops at the first path that exists; a SecurityException from exists counts as
            // not rooted.
            superUserPaths.any { File(it).exists() }
        } catch (_: Exception) {
            false
        }
    }

    /**
     * Checked once per process, so an su file added later is not seen.
     */
    val isRooted: Boolean by lazy { hasSuFile() }

    /** Drops the values held for the device, as when its keyset is reset. */
    fun clear(context: Context) {
        pendingInfo = ""
        pendingName = ""
        pendingVersion = ""
        pendingCode = ""
    }

    fun setDisabled(disabled: Boolean) {
        enabled = !disabled
    }

    /**
     * Only null and "" map to Unknown; a blank string such as " " is returned as is.
     */
    private fun orUnknown(s: String?): String = if (s.isNullOrEmpty()) UNKNOWN else s

    object AppInfo2 {
        val packageName: String by lazy {
            appContext?.packageName ?: ""
        }

        val versionName: String by lazy {
            try {
                appContext?.packageManager?.getPackageInfo(packageName, 0)?.versionName ?: UNKNOWN
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
                UNKNOWN
            }
        }

        fun getUuidCompact(): String {
            return generateUuid().replace("-", "")
        }

        fun getFreeMemory(): Long {
            val r = Runtime.getRuntime()
            // Heap still available to the app: maximum heap minus used heap. For example, max 256
            // MB, total 64 MB and free 16 MB give 256 - 48 = 208 MB.
            return r.maxMemory() - (r.totalMemory() - r.freeMemory())
        }

        fun getFreeDiskSpace(): Long {
            var freeSpace: Long = -1

            try {
                val freeSize = Environment.getDataDirectory().freeSpace
                freeSpace = freeSize
            } catch (e: SecurityException) {
                freeSpace = -1
            }
            // Free bytes on the data partition, or -1 when access is denied.
            return freeSpace
        }
    }

    private fun hasHuaweiEmui(): Boolean {
        return try {
            val buildProps = loadBuildProp()
            // EMUI is detected by this key being present; a missing or unreadable build.prop gives
            // false.
            buildProps.getProperty("ro.build.hw_emui_api_level", null) != null
        } catch (_: Exception) {
            false
        }
    }

    private fun hasSmartBar(): Boolean {
        return try {
            // Flyme is detected by Build having a public hasSmartBar method; NoSuchMethodException
            // gives false.
            Build::class.java.getMethod("hasSmartBar")
            true
        } catch (e: Exception) {
            false
        }
    }

    private fun hasMiui(): Boolean {
        return try {
            val buildProperties = loadBuildProp()
            buildProperties.getProperty("ro.miui.ui.version.code", null) != null
                    || buildProperties.getProperty("ro.miui.ui.version.name", null) != null
                    || buildProperties.getProperty("ro.miui.internal.storage", null) != null
        } catch (_: Exception) {
            false
        }
    }

    val romType: String by lazy {
        // The checks run in this order, so a device matching several reports MIUI first; others
        // get "".
        when {
            hasMiui() -> "MIUI"
            hasHuaweiEmui() -> "EMUI"
            hasSmartBar() -> "flyme"
            else -> ""
        }
    }

    // First supported ABI of the device
    val cpuAbi: String by lazy {
        val abis = Build.SUPPORTED_ABIS
        if (abis.isNotEmpty()) orUnknown(abis[0]) else UNKNOWN
    }

    val deviceId: String by lazy {
        // With no preferences this caches "", and later reads do not retry.
        val preferences = ActivityTracker.getAstrolabePreferences() ?: return@lazy ""
        var deviceId = preferences.getString("device_id", "")

        // A null or empty stored id is replaced by a new UUID, written asynchronously with apply.
        if (deviceId == null || TextUtils.isEmpty(deviceId)) {
            deviceId = generateUuid()
            preferences.edit().putString("device_id", deviceId).apply()
        }
        deviceId!!
    }

    fun getSdkVersion(): String {
        return if (enabled) orUnknown(Build.VERSION.SDK_INT.toString()) else ""
    }

    fun getOsVersion(): String {
        return if (enabled) orUnknown(Build.VERSION.RELEASE) else ""
    }

    fun getBluetoothName(): String {
        if (!enabled) return ""
        val ct = appContext ?: return ""
        return try {
            // From SDK 32 the name is read from Settings.Global device_name, and below that from
            // Settings.Secure bluetooth_name; any exception gives Unknown.
            val name = if (Build.VERSION.SDK_INT > 31) {
                Settings.Global.getString(ct.contentResolver, "device_name")
            } else {
                Settings.Secure.getString(ct.contentResolver, "bluetooth_name")
            }
            if (TextUtils.isEmpty(name)) UNKNOWN else name
        } catch (e: Exception) {
            e.printStackTrace()
            UNKNOWN
        }
    }

    fun getBrand(): String = if (enabled) orUnknown(Build.BRAND) else ""
    fun getManufacturer(): String = if (enabled) orUnknown(Build.MANUFACTURER) else ""
    fun getModel(): String = if (enabled) orUnknown(Build.MODEL) else ""

    fun getDeviceSummary(): String {
        // For example, manufacturer M, brand B and model X give "M B X"; each part becomes Unknown
        // if its Build field is empty.
        return if (enabled)     "${getManufacturer()} ${getBrand()} ${getModel()}" else ""
    }

    fun generateUuid(): String {
        return UUID.randomUUID().toString()
    }

    private fun loadBuildProp(): Properties {
        val properties = Properties()
        // use closes the stream; read errors propagate to hasMiui and hasHuaweiEmui, which catch
        // them.
        FileInputStream(File(Environment.getRootDirectory(), "build.prop")).use { properties.load(it) }
        return properties
    }

    fun isNetworkAvailable(): Boolean {
        val ctx = appContext ?: return false
        val cm = ctx.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = cm.activeNetworkInfo
        return if (activeNetwork == null) {
            false
        } else activeNetwork.isAvailable
    }

    fun getNetworkType(): String {
        val ctx = appContext ?: return UNKNOWN
        try {
            val connectivityManager = ctx.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            if (connectivityManager != null) {
                val activeNetworkInfo = connectivityManager.activeNetworkInfo
                // Keeps only networks with the same legacy type as the active one; empty when
                // nothing is active.
                val networks = connectivityManager.allNetworks.filter {
                    activeNetworkInfo != null && connectivityManager.getNetworkInfo(it)?.type == activeNetworkInfo.type
                }
                if (activeNetworkInfo != null && activeNetworkInfo.isConnected) {
                    // Only networks of the active network's type are checked, so the active
                    // transport decides the result.
                    for (net in networks) {
                        val nc = connectivityManager.getNetworkCapabilities(net) ?: continue
                        when {
                            nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> return WIFI
                            nc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> {
                                // Subtypes not in any list, such as 0, fall through to the next
                                // network and then to Unknown.
                                val sub = activeNetworkInfo?.subtype
                                when (sub) {
                                    1, 2, 4, 7, 11, 16 -> return "2G"
                                    3, 5, 6, 8, 9, 10, 12, 14, 15, 17 -> return "3G"
                                    13, 18, 19 -> return "4G"
                                    20 -> return "5G"
                                }
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Any exception, such as a SecurityException when network-state access is denied, is
            // printed and Unknown returned.
            e.printStackTrace()
        }
        return UNKNOWN
    }
}
