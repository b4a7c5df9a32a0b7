/*
 * Collects device, OS, build, network, storage, battery and settings facts from Android system
 * services, Build fields, system properties and /proc/cpuinfo, and returns each fact as a string
 * or an int code. Each getter handles its own failures and returns a fallback such as "unknown",
 * -1, 0 or the sentinel -99 instead of throwing, so callers can read any value in any order. The
 * object keeps two pieces of state: a cached root result that isRooted fills in, and a device-name
 * override that setDeviceName stores and getDeviceName checks first. A few getters build on
 * others: isRooted uses getAndroidId through isSdkProduct, getRomVersion uses getManufacturer and
 * getSystemProperty, and getCpuInfoValue joins a /proc/cpuinfo field with getSocModel and
 * Build.HARDWARE.
 */
package app.device2

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.app.UiModeManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.media.AudioManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.BatteryManager
import android.os.Build
import android.os.Debug
import android.os.Environment
import android.os.StatFs
import android.os.SystemClock
import android.provider.Settings
import android.telephony.TelephonyManager
import android.telephony.TelephonyManager.NETWORK_TYPE_1xRTT
import android.telephony.TelephonyManager.NETWORK_TYPE_CDMA
import android.telephony.TelephonyManager.NETWORK_TYPE_EDGE
import android.telephony.TelephonyManager.NETWORK_TYPE_EHRPD
import android.telephony.TelephonyManager.NETWORK_TYPE_EVDO_0
import android.telephony.TelephonyManager.NETWORK_TYPE_EVDO_A
import android.telephony.TelephonyManager.NETWORK_TYPE_EVDO_B
import android.telephony.TelephonyManager.NETWORK_TYPE_GPRS
import android.telephony.TelephonyManager.NETWORK_TYPE_GSM
import android.telephony.TelephonyManager.NETWORK_TYPE_HSDPA
import android.telephony.TelephonyManager.NETWORK_TYPE_HSPA
import android.telephony.TelephonyManager.NETWORK_TYPE_HSPAP
import android.telephony.TelephonyManager.NETWORK_TYPE_HSUPA
import android.telephony.TelephonyManager.NETWORK_TYPE_IDEN
import android.telephony.TelephonyManager.NETWORK_TYPE_IWLAN
import android.telephony.TelephonyManager.NETWORK_TYPE_LTE
import android.telephony.TelephonyManager.NETWORK_TYPE_NR
import android.telephony.TelephonyManager.NETWORK_TYPE_TD_SCDMA
import android.telephony.TelephonyManager.NETWORK_TYPE_UMTS
import android.text.TextUtils
import android.util.Log
import android.view.KeyCharacterMap
import android.view.KeyEvent
import android.view.ViewConfiguration
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.io.InputStreamReader
import java.util.Locale
import logging.toLogMessage

object DeviceUtils2 {
    /**
     * Sentinel that most getters return when an exception is caught. isRooted also uses it in
     * rootState to mean "not computed yet".
     */
    private const val errorCode = -99
    private val tag = "XDeviceUtils"
    /**
     * Cached result of isRooted. It starts at errorCode and only becomes 0 or 1 after a check
     * finishes without throwing, so a check that fails is tried again on the next call.
     */
    private var rootState = errorCode
    /**
     * An empty string means no override is set, and getDeviceName then reads the system settings.
     */
    private var deviceName = ""
    /**
     * 设备的工业设计名称
     */
    fun getDevice(): String {
        // Like the other Build getters below, this returns "unknown" when the field is null or
        // empty, so callers never receive an empty string.
        return Build.DEVICE.takeUnless { it.isNullOrEmpty() } ?: "unknown"
    }

    fun getOsVersion(): String {
        return Build.VERSION.RELEASE.takeUnless { it.isNullOrEmpty() } ?: "unknown"
    }

    fun getFontScale(context: Context): Float {
        return context.resources.configuration.fontScale
    }

    fun getHardware(): String {
        return Build.HARDWARE.takeUnless { it.isNullOrEmpty() } ?: "unknown"
    }

    fun getAvailableJavaHeap(): Long {
        @Suppress("DEPRECATION")
        return try {
            // Subtracts the process's current Java heap stat, reported in kilobytes and converted
            // to bytes, from the runtime's maximum heap. For example, a maximum of 268435456 bytes
            // with a stat of "20480" gives 268435456 - 20971520 = 247463936. A missing or
            // non-numeric stat counts as 0, so the result is then the full maximum.
            val freeHeap = Runtime.getRuntime().maxMemory()
            val myDebugInfo = Debug.MemoryInfo()
            Debug.getMemoryInfo(myDebugInfo)
            val javaHeap = myDebugInfo.getMemoryStat("summary.java-heap").toLongOrNull() ?: 0L
            return freeHeap - (javaHeap * 1024)
        } catch (e: Throwable) {
            errorCode.toLong()
        }
    }

    /**
     * 获取ROM版本
     */
    fun getRomVersion(context: Context): String {
        // The manufacturer is lowercased with Locale.ROOT, so the match ignores case and does not
        // depend on the user's locale. Each manufacturer reads its version from a different
        // source, and every other manufacturer gets "unknown".
        var result = ""
        when (getManufacturer().lowercase(Locale.ROOT)) {
            "huawei" -> {
                //获取华为 EMUI 版本号
                try {
                    val pm: PackageManager = context.packageManager
                    // getPackageInfo throws when the package is not installed. The catch below
                    // then leaves result as "" rather than "unknown".
                    val pi = pm.getPackageInfo("com.huawei.hwid", 0)
                    val versionName = pi.versionName
                    result = versionName ?: ""
                } catch (ignore: Throwable) {
                }
            }
            "xiaomi" -> {
                //获取小米 MIUI 版本号
                result =
                    getSystemProperty("ro.miui.ui.version.name") ?: ""
            }
            else -> {
                result = "unknown"
            }
        }
        return result
    }

    /**
     * Returns "WiFi", "2G", "3G", "4G", "5G" or "other". Every path that is not connected, throws,
     * or has an unrecognised subtype ends in "other".
     */
    fun getNetworkType(context: Context): String {
        try {
            val connectivityManager =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
            if (connectivityManager != null) {
                // The subtype comes from the active network, and transports are checked only on
                // networks whose type matches the active one.
                val networkInfo = connectivityManager.activeNetworkInfo
                // Keeps only the networks whose legacy type matches the active network. If there
                // is no active network, the list is empty.
                val networks = connectivityManager.allNetworks.filter {
                    networkInfo != null && connectivityManager.getNetworkInfo(it)?.type == networkInfo.type
                }
                if (networkInfo != null && networkInfo.isConnected) {
                    val subType = networkInfo.subtype
                    for (network in networks) {
                        val networkCapabilities =
                            connectivityManager.getNetworkCapabilities(network)
                        if (networkCapabilities != null) {
                            // The Wi-Fi transport is tested first on each network, so a network
                            // that reports both Wi-Fi and cellular is classed as "WiFi".
                            if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                                return "WiFi"
                            }
                            if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                                // The subtype always comes from the active NetworkInfo, not from
                                // the network in the loop. For example, an active cellular network
                                // with subtype NETWORK_TYPE_LTE returns "4G" on the first cellular
                                // match.
                                if (subType == NETWORK_TYPE_GPRS || subType == NETWORK_TYPE_EDGE || subType == NETWORK_TYPE_CDMA || subType == NETWORK_TYPE_1xRTT || subType == NETWORK_TYPE_IDEN || subType == NETWORK_TYPE_GSM) {
                                    return "2G"
                                }
                                if (subType == NETWORK_TYPE_UMTS || subType == NETWORK_TYPE_EVDO_0 || subType == NETWORK_TYPE_EVDO_A || subType == NETWORK_TYPE_HSDPA || subType == NETWORK_TYPE_HSUPA || subType == NETWORK_TYPE_HSPA || subType == NETWORK_TYPE_EVDO_B || subType == NETWORK_TYPE_EHRPD || subType == NETWORK_TYPE_HSPAP || subType == NETWORK_TYPE_TD_SCDMA) {
                                    return "3G"
                                }
                                if (subType == NETWORK_TYPE_LTE || subType == NETWORK_TYPE_IWLAN || subType == 19) {
                                    return "4G"
                                }
                                // A cellular subtype in none of these groups, such as an unknown
                                // subtype, returns nothing here. The loop moves to the next
                                // network and eventually falls through to "other".
                                if (subType == NETWORK_TYPE_NR) {
                                    return "5G"
                                }
                            }
                        }
                    }
                }
            }
        } catch (e: Throwable) {
            Log.w(tag, e.toLogMessage())
        }
        return "other"
    }

    /**
     * simOperator is the SIM's MCC+MNC code as a string. A fixed set of codes maps to one of three
     * display names, and every other code, a missing manager, or an empty code gives "unknown".
     */
    fun getCarrierName(context: Context): String {
        val providersName: String
        try {
            val telephonyManager =
                context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
            providersName = telephonyManager?.simOperator ?: return "unknown"
            if (TextUtils.isEmpty(providersName)) {
                return "unknown"
            }
            return when {
                providersName == "46001" || providersName == "46006" || providersName == "46009" -> {
                    "中国联通"
                }
                providersName == "46000" || providersName == "46002" || providersName == "46004" || providersName == "46007" -> {
                    "中国移动"
                }
                providersName == "46003" || providersName == "46005" || providersName == "46011" -> {
                    "中国电信"
                }
                else -> {
                    "unknown"
                }
            }
        } catch (e: Throwable) {
            Log.w(tag, e.toLogMessage())
        }
        return "unknown"
    }

    fun getRingerMode(context: Context): Int {
        try {
            val manager: AudioManager? =
                context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
            // -1 means no AudioManager was available, while errorCode below means an exception was
            // thrown. This lets a caller tell the two cases apart.
            return manager?.ringerMode ?: -1
        } catch (e: Throwable) {
            Log.w(tag, e.toLogMessage())
        }
        return errorCode
    }

    /**
     * 设备的产品名称
     */

    fun getProduct(): String {
        return Build.PRODUCT.takeUnless { it.isNullOrEmpty() } ?: "unknown"
    }

    fun getAvailableRam(context: Context): Long {
        try {
            val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
            val mi = ActivityManager.MemoryInfo()
            if (am != null) {
                am.getMemoryInfo(mi)
                // availMem is in bytes.
                return mi.availMem
            }
        } catch (e: Throwable) {
            Log.w(tag, e.toLogMessage())
        }
        return errorCode.toLong()
    }

    //数据目录可用空间 单位字节，异常时为-99
    val dataFreeSpace: Long
        get() {
            try {
                val path = Environment.getDataDirectory()
                return path.freeSpace
            } catch (e: Throwable) {
                Log.w(tag, e.toLogMessage())
            }
            return errorCode.toLong()
        }

    //获取外部存储可用空间 单位MB，不可用时为-99
    val externalFreeSpace: Long
        get() {
            try {
                // When the state is anything other than mounted, the getter skips the StatFs call
                // and returns errorCode without logging.
                if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
                    val sdcardDir = Environment.getExternalStorageDirectory()
                    val sf = StatFs(sdcardDir.path)
                    // The block size and count are both Long, so the product cannot overflow Int
                    // before being divided into megabytes. For example, 4096 × 262144 = 1073741824
                    // bytes, and 1073741824 / 1048576 = 1024 MB.
                    return sf.blockSizeLong * sf.availableBlocksLong / (1024 * 1024)
                }
            } catch (e: Throwable) {
                Log.w(tag, e.toLogMessage())
            }
            return errorCode.toLong()
        }

    //获取外部存储的大小 单位MB，不可用时为-99
    val externalTotalSpace: Long
        get() {
            try {
                if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
                    val sdcardDir = Environment.getExternalStorageDirectory()
                    val sf = StatFs(sdcardDir.path)
                    // This uses the same arithmetic as externalFreeSpace but with the total block
                    // count, so it gives capacity instead of free space.
                    return sf.blockSizeLong * sf.blockCountLong / (1024 * 1024)
                }
            } catch (e: Throwable) {
                Log.w(tag, e.toLogMessage())
            }
            return errorCode.toLong()
        }

    fun getScreenWidth(context: Context): Int {
        // Reads the pixel size from the context's resources, so the value follows that context's
        // current configuration, including orientation.
        return context.resources.displayMetrics.widthPixels
    }

    fun getScreenHeight(context: Context): Int {
        return context.resources.displayMetrics.heightPixels
    }


    fun getSerial(): String {
        return Build.SERIAL.takeUnless { it.isNullOrEmpty() } ?: "unknown"
    }

    fun getSimState(context: Context): Int {
        try {
            val manager: TelephonyManager? =
                context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
            // As in getRingerMode, -1 means no manager and errorCode means an exception was
            // thrown.
            return manager?.simState ?: -1
        } catch (e: Throwable) {
            Log.w(tag, e.toLogMessage())
        }

        return errorCode
    }

    fun getSystemProperty(propName: String): String? {
        var line: String? = null
        var input: BufferedReader? = null
        try {
            // propName is joined into one command string, and exec splits it on whitespace, so a
            // name containing spaces would become several arguments. Only the first line of output
            // is read, and any failure leaves line as null.
            val p = Runtime.getRuntime().exec("getprop $propName")
            input = BufferedReader(InputStreamReader(p.inputStream), 1024)
            line = input.readLine()
            input.close()
        } catch (ignore: Throwable) {
        } finally {
            input?.close()
        }
        return line
    }

    fun getTotalRam(context: Context): Long {
        try {
            val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
            val memInfo = ActivityManager.MemoryInfo()
            if (am != null) {
                am.getMemoryInfo(memInfo)
                // totalMem is in bytes.
                return memInfo.totalMem
            }
        } catch (e: Throwable) {
            Log.w(tag, e.toLogMessage())
        }
        return errorCode.toLong()
    }

    //数据目录总空间 单位字节，异常时为-99
    val dataTotalSpace: Long
        get() {
            try {
                val path = Environment.getDataDirectory()
                // Total size of the data partition in bytes.
                return path.totalSpace
            } catch (e: Throwable) {
                Log.w(tag, e.toLogMessage())
            }
            return errorCode.toLong()
        }


    fun getUiModeType(context: Context): String {
        try {
            val manager = context.getSystemService(Context.UI_MODE_SERVICE) as? UiModeManager
            // A null manager makes the subject null, which matches no branch. Both that case and
            // any mode type not listed here fall through to "unknown".
            when (manager?.currentModeType) {
                Configuration.UI_MODE_TYPE_UNDEFINED -> {
                    return "UI_MODE_TYPE_UNDEFINED"
                }
                Configuration.UI_MODE_TYPE_NORMAL -> {
                    return "UI_MODE_TYPE_NORMAL"
                }
                Configuration.UI_MODE_TYPE_DESK -> {
                    return "UI_MODE_TYPE_DESK"
                }
                Configuration.UI_MODE_TYPE_CAR -> {
                    return "UI_MODE_TYPE_CAR"
                }
                Configuration.UI_MODE_TYPE_TELEVISION -> {
                    return "UI_MODE_TYPE_TELEVISION"
                }
                Configuration.UI_MODE_TYPE_APPLIANCE -> {
                    return "UI_MODE_TYPE_APPLIANCE"
                }
                Configuration.UI_MODE_TYPE_WATCH -> {
                    return "UI_MODE_TYPE_WATCH"
                }
                Configuration.UI_MODE_TYPE_VR_HEADSET -> {
                    return "UI_MODE_TYPE_VR_HEADSET"
                }
            }
        } catch (e: Throwable) {
            Log.w(tag, e.toLogMessage())
        }
        return "unknown"
    }


    fun getCodename(): String {
        // Release builds report "REL" here, while preview builds report their codename.
        return Build.VERSION.CODENAME.takeUnless { it.isNullOrEmpty() } ?: "unknown"
    }

    fun getSystemVolume(context: Context): String {
        try {
            val manager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager?
            if (manager != null) {
                // Returns the raw volume index of the system stream as a decimal string. The range
                // depends on the device's maximum for that stream, so it is not a percentage.
                return manager.getStreamVolume(AudioManager.STREAM_SYSTEM).toString()
            }
        } catch (e: Throwable) {
            Log.w(tag, e.toLogMessage())
        }
        return "unknown"
    }

    fun isAdbEnabled(context: Context): Int {
        try {
            val contentResolver = context.contentResolver
            // Any positive setting value maps to 1, and a missing setting counts as 0.
            return if (Settings.Secure.getInt(contentResolver, Settings.Global.ADB_ENABLED, 0) > 0) 1 else 0
        } catch (e: Throwable) {
            Log.w(tag, e.toLogMessage())
        }
        return errorCode
    }

    fun hasMenuKey(context: Context): Int {
        try {
            val menu = ViewConfiguration.get(context).hasPermanentMenuKey()
            val back = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK)
            // Returns 1 only when the device has both a permanent menu key and a back key.
            val have = menu && back
            return if(have)1 else 0
        } catch (e: Throwable) {
            Log.w(tag, e.toLogMessage())
        }
        return errorCode
    }


    fun isAirplaneModeOn(context: Context): Int {
        try {
            val contentResolver = context.contentResolver
            // Any nonzero setting value counts as airplane mode on, and a missing setting counts
            // as 0.
            return if (Settings.Global.getInt(
                    contentResolver,
                    Settings.Global.AIRPLANE_MODE_ON,
                    0
                ) !== 0
            ) 1 else 0
        } catch (e: Throwable) {
            Log.w(tag, e.toLogMessage())
        }
        return errorCode
    }
    /**
     * 获取设备的唯一标识，来源于系统设置中的ANDROID_ID。
     */

    @SuppressLint("HardwareIds")
    fun getAndroidId(context: Context,emptyOnFail:Boolean=false): String {
        try {
            // emptyOnFail picks the failure value: "" when true and "unknown" otherwise. A null or
            // empty id and an exception both return that same value.
            val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
            if(androidId.isNullOrEmpty()){
                return if(emptyOnFail)"" else "unknown"
            }
            return androidId
        } catch (e: Throwable) {
            Log.w(tag, e.toLogMessage())
        }
        return if(emptyOnFail)"" else "unknown"
    }


    fun isEmulator(context: Context): Int {
        try {
            // && binds tighter than ||, so the brand and device must both start with "generic" for
            // that clause to count. Each of the other clauses is enough on its own.
            val isEmulator = (Build.FINGERPRINT.startsWith("generic")
                    || Build.FINGERPRINT.lowercase(Locale.getDefault()).contains("vbox")
                    || Build.FINGERPRINT.lowercase(Locale.getDefault()).contains("test-keys")
                    || Build.MODEL.contains("google_sdk")
                    || Build.MODEL.contains("Emulator")
                    || Build.MODEL.contains("Android SDK built for x86")
                    || Build.MANUFACTURER.contains("Genymotion")
                    || Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic")
                    || ("google_sdk" == Build.PRODUCT))

            if(!isEmulator){
                // The kernel property is checked only when none of the Build heuristics matched.
                // It is read through reflection on the hidden SystemProperties class, and only the
                // exact string "1" counts as an emulator. A reflection failure ends in errorCode.
                val clazz = context.classLoader.loadClass("android.os.SystemProperties")
                val method = clazz.getMethod("get", String::class.java)
                val ret = method.invoke(clazz, "ro.kernel.qemu")
                return if(TextUtils.equals("1",ret?.toString())) 1 else 0
            }
            return if(isEmulator)1 else 0
        } catch (e: Throwable) {
            Log.w(tag, e.toLogMessage())
        }
        return errorCode
    }

    private fun isSdkProduct(context: Context): Boolean {
        //sdk产品或取不到ANDROID_ID时视为sdk产品
        val seq = getAndroidId(context)
        return "sdk" == Build.PRODUCT
                || "google_sdk" == Build.PRODUCT
                || seq.isEmpty()
                || seq == "unknown"
    }

    fun getFirstInstallTime(context: Context):Long{
        try {
            val packMan = context.packageManager
            val packageInfo = packMan.getPackageInfo(context.packageName, 0)
            // firstInstallTime is in milliseconds since the epoch and refers to this app's own
            // package.
            return packageInfo.firstInstallTime
        } catch (e: Throwable) {
            Log.w(tag, e.toLogMessage())
        }
        return errorCode.toLong()
    }
    fun isMockLocationEnabled(context: Context): Int {
        try {
            val contentResolver = context.contentResolver
            // Reads the legacy "mock_location" secure setting by name. Any nonzero value gives 1.
            return if (Settings.Secure.getInt(contentResolver, "mock_location", 0) !== 0) 1 else 0
        } catch (e: Throwable) {
            Log.w(tag, e.toLogMessage())
        }
        return errorCode
    }

    fun getLastUpdateTime(context: Context): Long {
        try {
            val packMan = context.packageManager
            val packageInfo = packMan.getPackageInfo(context.packageName, 0)
            // lastUpdateTime is in milliseconds since the epoch for this app's package.
            return packageInfo.lastUpdateTime
        } catch (e: Throwable) {
            Log.w(tag, e.toLogMessage())
        }
        return errorCode.toLong()
    }

    fun isProxyEnabled(): Int {
        try {
            // Only the JVM system properties are read. A proxy that is configured only in the
            // system network settings and not mirrored into these properties is not seen here.
            val proxyHost = System.getProperty("http.proxyHost")
            val webProxyHost = System.getProperty("https.proxyHost")
            return if (proxyHost == null && webProxyHost == null) 0 else 1
        } catch (e: Throwable) {
            Log.w(tag, e.toLogMessage())
        }
        return errorCode
    }

    fun getChargeState(context: Context): Int {
        // 充电状态
        try {
            // 是否在充电
            val ifilter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
            // Registering a null receiver for the sticky battery broadcast returns the last
            // battery intent without subscribing to future ones. It returns null when no such
            // broadcast exists.
            val batteryStatus = context.registerReceiver(null, ifilter)
            val status =
                batteryStatus?.getIntExtra(BatteryManager.EXTRA_STATUS, -1) ?: -1
            // A full battery counts as charging. A missing intent gives status -1, which counts as
            // not charging.
            val isCharging = (status == BatteryManager.BATTERY_STATUS_CHARGING
                    || status == BatteryManager.BATTERY_STATUS_FULL)
// 充电的方式
            val plugged = batteryStatus?.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) ?: 0

            val usbCharge = plugged == BatteryManager.BATTERY_PLUGGED_USB
            val acCharge = plugged == BatteryManager.BATTERY_PLUGGED_AC
            val wirelessCharge = plugged == BatteryManager.BATTERY_PLUGGED_WIRELESS
            // Result codes: 1 means not charging, 2 means USB, 3 means AC, 4 means wireless, and 0
            // means charging from some other plug type or an exception. For example, status FULL
            // with plugged USB returns 2.
            if (!isCharging) {
                return 1
            }
            if (usbCharge) {
                return 2
            }
            if (acCharge) {
                return 3
            }
            if (wirelessCharge) {
                return 4
            }
            return 0
        } catch (e: Throwable) {
            Log.w(tag, e.toLogMessage())
        }
        return 0
    }

    fun isRooted(context: Context): Int {

        // Once a check finishes, its 0 or 1 is returned without checking again for the life of the
        // process.
        if (rootState != errorCode) {
            return rootState
        }
        try {
            val sdkProduct = isSdkProduct(context)
            val buildTags = Build.TAGS
            // test-keys in the build tags counts as root only when the device is not an SDK
            // product.
            if (!sdkProduct && buildTags != null && buildTags.contains("test-keys")) {
                rootState = 1
                return rootState
            }
            var file = File("/system/app/Superuser.apk")
            // The presence of this APK counts as root even on an SDK product. The su binaries
            // checked below count only when the device is not an SDK product.
            if (file.exists()) {
                rootState = 1
                return rootState
            } else {
                file = File("/system/xbin/su")
                val file2 = File("/system/bin/su")
                rootState = if (!sdkProduct && (file.exists() || file2.exists())) 1 else 0
                return rootState
            }
        } catch (e: Throwable) {
            Log.w(tag, e.toLogMessage())
        }
        return rootState

    }

    fun getBatteryLevel(context: Context): Int {
        try {
            val manager = context.getSystemService(Context.BATTERY_SERVICE) as? BatteryManager
            if(manager!=null){
                // BATTERY_PROPERTY_CAPACITY is the remaining charge as a percentage. -1 means no
                // BatteryManager, and errorCode means an exception was thrown.
                return manager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)
            }
            return -1
        } catch (e: Throwable) {
            Log.w(tag, e.toLogMessage())
        }
        return errorCode
    }




    /**
     * 获取系统SDK版本号
     */
    fun getSdkVersion(): Int {
        return Build.VERSION.SDK_INT
    }

    fun isTablet(context: Context): Int {
        //屏幕是否平板
        return if((context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE ) 1 else 0
    }


    /**
     * 获取设备的主板名称
     */
    fun getBoard(): String {
        return Build.BOARD.takeUnless { it.isNullOrEmpty() } ?: "unknown"
    }

    fun setDeviceName(name: String) {
        // Any non-empty name overrides what getDeviceName reads from settings, and passing ""
        // removes the override.
        deviceName = name
    }

    fun getUptimeSeconds():Long{
        // elapsedRealtime counts from boot, including deep sleep. Integer division drops the
        // remainder, so 125999 ms becomes 125.
        return (SystemClock.elapsedRealtime() / 1000).toLong()
    }


    fun getScreenBrightness(context: Context):Int {
        try {
            val contentResolver = context.contentResolver
            // The two-argument getInt throws when the setting is missing. The silent catch then
            // returns errorCode without logging.
            return Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS)
        } catch (e: Throwable) {
        }
        return errorCode
    }

    fun getHost(): String {
        return Build.HOST.takeUnless { it.isNullOrEmpty() } ?: "unknown"
    }

    fun getBuildTags(): String {
        return Build.TAGS.takeUnless { it.isNullOrEmpty() } ?: "unknown"
    }

    fun getBuildTime():String{
       // Build.TIME is the build timestamp in milliseconds since the epoch, returned as a decimal
       // string.
       return Build.TIME.toString()
    }

    fun getBuildType(): String {
        return Build.TYPE.takeUnless { it.isNullOrEmpty() } ?: "unknown"
    }

    fun getBuildUser(): String {
        return Build.USER.takeUnless { it.isNullOrEmpty() } ?: "unknown"
    }

    fun getCpuAbi(): String {
        return  Build.CPU_ABI.takeUnless { it.isNullOrEmpty() } ?: "unknown"
    }

    fun getCpuCount():Int {
        try {
            return  Runtime.getRuntime().availableProcessors()
        } catch (e: Throwable) {
            Log.w(tag, e.toLogMessage())
        }
        // A value of 1 is returned if the processor count cannot be read.
        return 1
    }
    fun getCpuInfoValue(type:String="hardware"):String{
        var line:String?=null
        var value:String?=null
        var fr:FileReader?=null
        try {
            fr = FileReader("/proc/cpuinfo")
            val textFileReader = BufferedReader(fr)
            while (textFileReader.readLine()?.also { line = it } != null) {
                // Each line is lowercased, then split at the first colon that is followed by
                // whitespace. For example, "Hardware\t: ABC" becomes ["hardware\t", "abc"] and
                // matches the default type by prefix. type must therefore be given in lowercase. A
                // matching line with nothing after the separator throws, which is caught and
                // leaves value null.
                val parts = line!!.lowercase().split(Regex(":\\s+"), 2)
                if (parts[0].startsWith(type)) {
                   value = parts[1]
                   break
                }
            }

        } catch (e:Throwable){
            Log.w(tag, e.toLogMessage())
        } finally {
            try {
                fr?.close()
            } catch (ignore: Throwable) {
            }
        }
        // Builds "cpuinfo|soc|hardware" with every "|" removed from each part, so the three fields
        // can always be split back apart. A part that is missing shows up as an empty field.
        return "${value?.replace("|","") ?: ""}|${getSocModel().replace("|","")}|${Build.HARDWARE?.replace("|","") ?: ""}"
    }

    private fun getSocModel(): String {
        @Suppress("DEPRECATION")
        try {
            // Calls the two-argument SystemProperties.get with an empty default. Because the
            // method is static, the receiver passed to invoke is ignored. Any failure is logged
            // and returns "".
            val method =  Class.forName("android.os.SystemProperties").getDeclaredMethod("get", String::class.java,String::class.java)
           return                 method.invoke(this, "ro.soc.model", "") as String


        }catch (e:Throwable){
            Log.w(tag, e.toLogMessage())
        }
        return "";
    }
    fun getBootloader(): String {
        return Build.BOOTLOADER.takeUnless { it.isNullOrEmpty() } ?: "unknown"
    }

    fun getBrand(): String {
        return Build.BRAND.takeUnless { it.isNullOrEmpty() } ?: "unknown"
    }

    fun getDisplayId(): String {
        return Build.DISPLAY.takeUnless { it.isNullOrEmpty() } ?: "unknown"
    }

    fun getManufacturer(): String {
        return Build.MANUFACTURER.takeUnless { it.isNullOrEmpty() } ?: "unknown"
    }

    /**
     * 获取设备的型号
     */
    fun getModel(): String {
        return Build.MODEL.takeUnless { it.isNullOrEmpty() } ?: "unknown"
    }

    //获取设备名称
    fun getDeviceName(context:Context):String{
        // The override from setDeviceName wins. Without it, API levels above 31 read the global
        // device name, and older levels read the "bluetooth_name" secure setting. An empty result
        // or an exception gives "unknown".
        if(deviceName.isNotEmpty()){
            return deviceName
        }else {
            try {
                if (Build.VERSION.SDK_INT > 31) {
                    val res =
                        Settings.Global.getString(context.contentResolver, Settings.Global.DEVICE_NAME);
                    return if (TextUtils.isEmpty(res)) "unknown" else res!!
                } else {
                    var res =
                        Settings.Secure.getString(context.contentResolver, "bluetooth_name")
                    if (TextUtils.isEmpty(res)) res = "unknown"
                    return res!!
                }
            } catch (e: Throwable) {
                Log.w(tag, e.toLogMessage())
            }
        }
        return "unknown"
    }




}
