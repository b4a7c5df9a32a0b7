/*
 * Collects device facts and small device helpers in one singleton: build and OS values, telephony
 * and Wi-Fi data guarded by runtime permission checks, CPU count and frequency read from sysfs and
 * /proc/cpuinfo, total RAM, a persisted device identifier, and a one-time token taken from the
 * clipboard. Many results are cached in private fields for the life of the process. Some caches
 * use a sentinel (-1, -999 or an empty string) to mean "not yet known", so a failed lookup is
 * tried again on the next call. getDeviceId does nothing until isPrivacyAgreed sees a stored
 * agreement. getMaxCpuFreq depends on getCpuCount to know which per-core files to read.
 */
package com.landaren.zennorio.commonlib.utils

import android.Manifest
import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Environment
import android.os.StatFs
import android.os.Vibrator
import android.os.VibratorManager
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.TextUtils

import androidx.core.content.ContextCompat

import app.input.KibanaManager
import app.language2.LanguageManager
import app.log.SoraLog
import app.util2.DeviceLock
import app.util2.isEmptyText

import com.landaren.zennorio.commonlib.config.Box

import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.UnsupportedEncodingException
import java.net.InetAddress
import java.net.NetworkInterface
import java.net.SocketException
import java.util.Locale
import java.util.UUID

/**
 * The caches below are plain fields. Only getDeviceId takes a lock around its initialization;
 * every other cache is read and written without synchronization.
 */
object DevicesUtils {

    /**
     * Shared-preferences file and key that hold the device UUID string. If either changes, the
     * stored value is lost, and an install whose ID was random gets a new one.
     */
    private const val PREF_FILE_NAME = "pre_device.xml"

    private const val KEY_DEVICE_ID = "device_id"

    /**
     * Null until getDeviceId has resolved an ID in this process; after that it is returned
     * directly.
     */
    private var deviceUuid: UUID? = null

    /**
     * Null means the clipboard has not been checked yet. An empty string means it was checked and
     * nothing matched. Any non-null value is returned without reading the clipboard again.
     */
    private var clipboardToken: String? = null

    /**
     * 用于标记未初始化的值
     */
    private const val INVALID_VALUE = -1

    /**
     * 是否为小米手机
     */
    fun isXiaomi(): Boolean {
        val manufacturer = Build.MANUFACTURER
        // Compares against the manufacturer string ignoring case, and matches anywhere in it, not
        // just at the start.
        return manufacturer.contains("xiaomi", ignoreCase = true)
    }

    @Suppress("All")
    fun readClipboardToken(context: Context): String? {
        // An empty cached result also short-circuits here, so a completed check reads the
        // clipboard at most once per process.
        if (clipboardToken != null) {
            return clipboardToken
        }
        var cm: ClipboardManager? = null
        try {
            cm = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (cm == null) {
            // This early return does not set the cache, so a later call will try to get the
            // clipboard service again.
            return ""
        }
        val clipData: ClipData? = cm.primaryClip
        if (clipData != null && clipData.itemCount > 0) {
            // Only the first clip item is examined; any further items are ignored.
            val item = clipData.getItemAt(0)
            if (item.text != null) {
                // Trimming drops control characters and spaces at both ends before the length
                // check, so surrounding newlines do not prevent a match.
                val text: String = item.text.toString().trim { it <= ' ' }
                // INNER_CLIPBOARD_TOKEN_SPLIT has 32 characters. A match therefore needs exactly
                // 64 trimmed characters that start with that prefix, leaving 32 more characters
                // after it.
                if (text.length == INNER_CLIPBOARD_TOKEN_CHAR_LEN && text.startsWith(INNER_CLIPBOARD_TOKEN_SPLIT)) {
                    clipboardToken = text
                    // Replacing the clip with empty plain text consumes the token, so it is not
                    // found again on a later launch.
                    cm.setPrimaryClip(ClipData.newPlainText(null, null))
                }
            }
        }
        if (clipboardToken == null) {
            // Caching an empty string records that no token was found, so readers get "" rather
            // than null.
            clipboardToken = ""
        }
        return clipboardToken
    }

    private const val INNER_CLIPBOARD_TOKEN_SPLIT = "677e2163cbeed74442e2247e57577098"

    private const val INNER_CLIPBOARD_TOKEN_CHAR_LEN = 64

    /**
     * Android ID values that getDeviceId refuses to use as a seed; when one of them appears, a
     * random UUID is generated instead.
     */
    private val ignoredDeviceIds: Set<String> = setOf("9774d56d682e549c", "0000000000000000")

    /**
     * Holds the name-based UUIDs of the ignored IDs, built the same way as in getDeviceId (UTF-8
     * bytes into nameUUIDFromBytes). This lets a stored ID derived from one of those values be
     * recognized and discarded.
     */
    private val blockedUuids: Set<UUID> = ignoredDeviceIds.map { id ->
        UUID.nameUUIDFromBytes(id.toByteArray(charset("utf8")))
    }.toSet()

    /**
     * 获取状态栏高度，获取不到时返回 -1
     * */
    fun getStatusBarHeight(context: Context): Int {
        // getIdentifier returns 0 when the platform dimension does not exist, and in that case -1
        // is returned.
        var result = -1
        val resourceId = context.resources
                .getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            result = context.resources.getDimensionPixelSize(resourceId)
        }
        return result
    }

    /**
     * Empty means "not cached", so a null locale or an empty language is queried again on each
     * call. Once filled, later locale changes in the process are not seen.
     */
    private var cachedLocale = ""

    /**
     * 获取语言方面的信息：语言-国家(代号)
     */
    fun getLocaleTag(context: Context?): String {
        if(cachedLocale.isNotEmpty()){
            return cachedLocale
        }
        var locale: Locale?
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = context?.resources?.configuration?.locales?.get(0)
        } else {
            locale = context?.resources?.configuration?.locale
        }
        if(locale!=null){
            val lang = locale.language
            val country = locale.country
            // Example: language "zh" with country "CN" gives "zh-CN"; an empty country gives just
            // "zh".
            if(country.isNullOrEmpty().not()){
                cachedLocale = "${lang}-${country}"
                return cachedLocale
            }
            cachedLocale = lang
            return lang
        } else {
            cachedLocale = ""
        }
        return ""
    }

    /**
     * 获取 SubscriberId
     */
    @SuppressLint("MissingPermission")
    fun getSubscriberId(context: Context?): String {
        // Returns the literal "unknow" for a null context, a missing permission, a null manager or
        // value, or a SecurityException. The platform can still throw that exception after the
        // permission check has passed.
        if (context != null) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
                return try {
                    tm?.subscriberId ?: "unknow"
                } catch (e: SecurityException) {
                    "unknow"
                }
            } else {
                return "unknow"
            }
        }
        return "unknow"
    }

    /**
     * @brief 是否同意隐私权限
     * @return true：同意 false：没有同意
     */
    fun isPrivacyAgreed(): Boolean {
        val agree = SPUtils.getPreferences(SPUtils.SpName.SP_TABLE_COMMON).getString("comm_app_first_run_dia_agree_new", "")
        // Any non-blank string stored under the key counts as agreement; its content is not
        // inspected.
        if (agree.isNullOrBlank()) {
            SoraLog.debug("还没有同意隐私协议")
            return false
        }
        return true
    }

    /**
     * 获取设备ID
     */
    fun getDeviceId(context: Context?): String {
        // These early returns cache nothing, so the first call after agreement, with a real
        // context, still resolves the ID.
        if (!isPrivacyAgreed()) {
            return ""
        }
        if (context == null) {
            return ""
        }

        // Double-checked: the outer test skips the lock once an ID exists, and the inner test
        // stops a second thread from generating the ID again.
        if (deviceUuid == null) {
            synchronized(DeviceLock::class.java) {
                if (deviceUuid == null) {
                    val sharedPrefs = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE)
                    deviceUuid = sharedPrefs.getString(KEY_DEVICE_ID, null)?.let {
                        try {
                            val stored = UUID.fromString(it)
                            // A stored ID that matches a blocked UUID is deleted and left null, so
                            // the code below generates a replacement.
                            if (blockedUuids.contains(stored)) {
                                sharedPrefs.edit()
                                        .remove(KEY_DEVICE_ID)
                                        .apply()
                                null
                            } else {
                                stored
                            }
                        } catch (e: Exception) {
                            // A stored string that is not a valid UUID is reported as a device
                            // event and treated as absent. It is then overwritten by the new value
                            // saved below.
                            KibanaManager.instance.reportDevice(mutableMapOf<String, Any>("function" to "UUID.fromString", "data" to "${e.message}"))
                            null
                        }
                    }
                    if (deviceUuid == null) {
                        val androidId = getAndroidId(context)
                        try {
                            // A usable Android ID gives a name-based (version 3) UUID, which is
                            // the same every time for that ID. An empty or ignored ID gives a
                            // random UUID, which stays stable only through the preference entry.
                            deviceUuid = if (!TextUtils.isEmpty(androidId) && !ignoredDeviceIds.contains(androidId)) {
                                UUID.nameUUIDFromBytes(androidId.toByteArray(charset("utf8")))
                            } else {
                                UUID.randomUUID()
                            }
                        } catch (e: UnsupportedEncodingException) {
                            e.printStackTrace()
                        }
                        // Saving the value keeps the random case stable across restarts. apply
                        // writes asynchronously, but the in-memory field is already set.
                        sharedPrefs.edit()
                                .putString(KEY_DEVICE_ID, deviceUuid.toString())
                                .apply()
                    }
                }
            }
        }
        // Produces the canonical 36-character hyphenated UUID text.
        return deviceUuid.toString()
    }

    /**
     * Changes only the first character. Example: "pixel 7" gives "Pixel 7", while a string of only
     * whitespace gives "".
     */
    fun formatName(name: String): String {
        return if (TextUtils.isEmpty(name)) {
            ""
        } else if (name.trim { it <= ' ' }.isEmptyText()) {
            ""
        } else if (name[0].isUpperCase().not()) {
            name[0].uppercaseChar() + name.substring(1)
        } else {
            name
        }
    }

    /**
     * 获取设备型号
     */
    fun getDeviceModelName(): String {
        val manufacturer = Build.MANUFACTURER ?: ""
        val model = Build.MODEL ?: ""

        // The prefix test is case-sensitive. Example: manufacturer "vendor" with model "vendor A1"
        // gives "Vendor A1"; model "A1" gives "Vendor A1"; model "VENDOR A1" gives "Vendor VENDOR
        // A1".
        return if (model.startsWith(manufacturer)) {
            formatName(model)
        } else {
            formatName(manufacturer) + " " + model
        }
    }

    /**
     * 获取AndroidId
     */
    fun getAndroidId(context: Context): String {
        // This value feeds the name-based branch of getDeviceId.
        return Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
    }

    fun getNetworkCountryIso(context: Context?): String {
        if (context != null) {
            // Returns the same "unknow" sentinel as getSubscriberId when the context is null or
            // READ_PHONE_STATE is not granted.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                return tm.networkCountryIso
            } else {
                return "unknow"
            }
        }
        return "unknow"
    }

    fun getNetworkOperatorName(context: Context?): String {
        if (context != null) {
            // Follows the same permission gate and sentinel as getNetworkCountryIso.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                return tm.networkOperatorName
            } else {
                return "unknow"
            }
        }
        return "unknow"
    }

    fun getAppVersionName(context: Context): String {
        var versionName: String = ""
        try {
            // ---get the package info---
            val pm = context.packageManager
            // Flag 0 requests only the basic package info. If the lookup fails, "" is returned.
            val pi = pm.getPackageInfo(context.packageName, 0)
            versionName = pi.versionName.toString()
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return versionName
    }

    /**
     * 获取当前的IP地址
     */
    fun getLocalIpAddress(): InetAddress? {
        try {
            // Returns the first non-loopback address, on an interface that is up, whose text has
            // no colon, which excludes IPv6. The result depends on the order in which interfaces
            // are enumerated. It is null if nothing qualifies or if enumeration throws.
            val en = NetworkInterface.getNetworkInterfaces()
            while (en.hasMoreElements()) {
                val intf = en.nextElement()
                if (intf.isUp) {
                    val enumIpAddr = intf.inetAddresses
                    while (enumIpAddr.hasMoreElements()) {
                        val inetAddress = enumIpAddr.nextElement()
                        if (!inetAddress.isLoopbackAddress) {
                            val ip: String = inetAddress.hostAddress
                            if (ip.indexOf(':') < 0) {
                                //TOKEN_IPV4
                                return inetAddress
                            }
                            // TOKEN_IPV6
                        }
                    }
                }
            }
        } catch (ex: SocketException) {
            ex.printStackTrace()
        }
        return null
    }

    fun getWifiIpAddress(context: Context?): String {
        if (context != null) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_WIFI_STATE) == PackageManager.PERMISSION_GRANTED) {
                val wifiManager = context.getSystemService(Context.WIFI_SERVICE) as WifiManager
                val info = wifiManager.connectionInfo
                val ip = info.ipAddress
                return String.format(Locale.US, "%d.%d.%d.%d", ip and 0xff, (ip shr 8) and 0xff, (ip shr 16) and 0xff, (ip shr 24) and 0xff)
            } else {
                return "unknow"
            }
        }
        return "unknow"
    }

    @SuppressLint("MissingPermission")
    fun getWifiMacAddress(context: Context?): String {
        if (context != null) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_WIFI_STATE) == PackageManager.PERMISSION_GRANTED) {
                val wifiManager = context.getSystemService(Context.WIFI_SERVICE) as WifiManager
                val info = wifiManager.connectionInfo
                // Recent Android releases report "02:00:00:00:00:00" here, the same value
                // isValidMacAddress rejects by default.
                return info.macAddress
            } else {
                return "unknow"
            }
        }
        return "unknow"
    }

    fun getManufacturer(): String {
        return Build.MANUFACTURER
    }

    fun getModelName(): String {
        val model = Build.MODEL ?: return ""
        // Removes all whitespace, not just the ends. Example: "A 1 Pro" becomes "A1Pro".
        return model.trim { it <= ' ' }.replace("\\s*".toRegex(), "")
    }

    fun getSupportedAbis(): Array<String?> {
        return Build.SUPPORTED_ABIS
    }

    fun getSdkVersion(): Int {
        return Build.VERSION.SDK_INT
    }

    fun getOsVersion(): String {
        return Build.VERSION.RELEASE
    }

    /**
     * Empty means not read yet; it is filled from the primary ABI reported by Build.
     */
    var cpuAbi: String = ""

    fun readCpuAbi(): String {
        if (cpuAbi.isNotEmpty()) {
            return cpuAbi
        }
        cpuAbi = Build.CPU_ABI
        return cpuAbi
    }

    fun is64BitSupported(): Boolean {
        val abi = readCpuAbi()
        // True when the primary ABI contains "64" (for example "arm64-v8a" or "x86_64"), or when
        // the platform lists any 64-bit ABI.
        if (abi.contains("64") ||
                Build.SUPPORTED_64_BIT_ABIS.isEmpty() == false) {
            return true
        }
        return false
    }

    fun isValidMacAddress(macAddress: String?,
                          vararg invalidMacAddresses: String?): Boolean {
        // When callers pass their own invalid list, the default placeholder is not checked.
        // Example: with the list "x", "02:00:00:00:00:00" counts as valid. Comparison is exact and
        // case-sensitive.
        if (invalidMacAddresses.isNotEmpty()) {
            return !invalidMacAddresses.contains(macAddress)
        }
        return "02:00:00:00:00:00" != macAddress
    }

    fun hasSuBinary(): Boolean {
        val binaryPaths = arrayOf(
                "/system/bin/",
                "/system/xbin/",
                "/sbin/",
                "/system/sd/xbin/",
                "/system/bin/failsafe/",
                "/data/local/xbin/",
                "/data/local/bin/",
                "/data/local/")
        // Only checks whether a file named "su" exists in each directory; it does not test whether
        // the file can be executed.
        for (path in binaryPaths) {
            if (File(path + "su").exists()) {
                return true
            }
        }
        return false

    }

    fun isLocationEnabled(context: Context?): Boolean {
        if (context == null) return false
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        val networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        // Either provider being enabled is enough for the result to be true.
        return gpsEnabled || networkEnabled
    }

    fun isLowStorage(): Boolean {
        val externalStorage = StatFs(Environment.getExternalStorageDirectory().path)
        val availableBytes = externalStorage.availableBytes
        // Integer division truncates. Example: 209,715,199 available bytes gives 199 MB, which is
        // below 200, so storage counts as low.
        val availableMegaBytes = availableBytes
                .div(1024)
                .div(1024)

        return availableMegaBytes < 200
    }

    /**
     * -999 marks "not read"; any negative value causes total RAM to be queried.
     */
    private var cachedTotalRamMb: Long = -999

    /**
     * The low-end threshold can be configured through Box
     */
    fun isLowEndDevice(context: Context): Boolean {
        var isLowEndDevice = false
        try {
            // The default threshold is 3072 MB. Example: 3,221,225,472 bytes of total memory gives
            // 3072 MB, which counts as low-end with the default.
            val lowEndThresholdInMB = Box.getInt("low_ram_device_threshold", 1024 * 3)
            // A zero or negative configured threshold turns the check off and gives false.
            if (lowEndThresholdInMB <= 0) {
                SoraLog.debug("lowEndThresholdInMB is invalid: $lowEndThresholdInMB")
                return false
            }
            if (cachedTotalRamMb < 0) {
                val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                val memoryInfo = ActivityManager.MemoryInfo()
                activityManager.getMemoryInfo(memoryInfo)
                cachedTotalRamMb = memoryInfo.totalMem / 1024 / 1024
            }
            SoraLog.debug("Total RAM: " + cachedTotalRamMb + " MB")
            // A reading of 0 MB is never classed as low-end, and any exception above leaves the
            // result false.
            isLowEndDevice = cachedTotalRamMb > 0 && cachedTotalRamMb <= lowEndThresholdInMB
        } catch (ignored: Exception) {
        }
        return isLowEndDevice
    }

    /**
     * Makes a single read of up to 1024 bytes and looks for the key at the start of the buffer or
     * just after a newline. It then hands the index of the key's last character to
     * parseFirstNumber. Example: "cpu MHz\t\t: 1804.800" gives 1804. It returns -1 when there is
     * no match, on an I/O error, or on a bad number.
     */
    private fun readIntAfterKey(key: String, inputStream: FileInputStream): Int {
        // 1KB 应该够了
        val buffer = ByteArray(1024)
        try {
            val numRead = inputStream.read(buffer)

            val numKeyChars = key.length
            var i = 0
            while (i < numRead) {
                // The check for index 0 lets the key match on the first line. After a newline, the
                // index moves past it so matching starts at the next line.
                if (buffer[i].toInt() == '\n'.code || i == 0) {
                    if (buffer[i].toInt() == '\n'.code) {
                        i += 1
                    }
                    var pos = i
                    while (pos < numRead) {
                        val keyPos = pos - i
                        // Compares raw bytes with character codes, which works for the ASCII keys
                        // used here.
                        if (buffer[pos] != key[keyPos].code.toByte()) {
                            break
                        }
                        if (keyPos == numKeyChars - 1) {
                            return parseFirstNumber(buffer, pos)
                        }
                        pos++
                    }
                }
                i++
            }
        } catch (e: IOException) {
            // Ignore errors from here, since it means that MHz info is not available. Return -1.
        } catch (e: NumberFormatException) {
            // Ignore malformed numbers. Return -1.
        }
        return -1
    }

    /**
     * Scans forward only up to the next newline and parses the first run of digits it finds, so
     * "1804.800" stops at the dot. It returns -1 if the line has no digit. An overflowing number
     * throws NumberFormatException, which readIntAfterKey catches.
     */
    private fun parseFirstNumber(buffer: ByteArray, start: Int): Int {
        var startOfDigits = start
        while (startOfDigits < buffer.size && buffer[startOfDigits].toInt() != '\n'.code) {
            if (Character.isDigit(buffer[startOfDigits].toInt().toChar())) {
                var endOfDigits = startOfDigits + 1
                while (endOfDigits < buffer.size && Character.isDigit(buffer[endOfDigits].toInt().toChar())) {
                    endOfDigits++
                }
                return Integer.parseInt(String(buffer, startOfDigits, endOfDigits - startOfDigits))
            }
            startOfDigits++
        }
        return -1
    }

    /**
     * -1 means not determined; because a failed lookup stays -1, it is tried again on the next
     * call.
     */
    private var cachedCpuCount: Int = INVALID_VALUE

    /**
     * 获取设备支持的核数
     */
    fun getCpuCount(): Int {
        if (cachedCpuCount != INVALID_VALUE) {
            return cachedCpuCount
        }
        var cpuCount = INVALID_VALUE
        try {
            // Tries three sources in order: the "possible" range, then the "present" range, then a
            // count of cpuN directories. Example: "0-7" in the first file gives 8.
            var cpuCountFromFiles = readCpuCountFile("/sys/devices/system/cpu/possible")
            if (cpuCountFromFiles == INVALID_VALUE) {
                cpuCountFromFiles = readCpuCountFile("/sys/devices/system/cpu/present")
            }
            if (cpuCountFromFiles == INVALID_VALUE) {
                cpuCountFromFiles = countCpuDirs()
            }
            cpuCount = cpuCountFromFiles
        } catch (e: SecurityException) {
        } catch (e: NullPointerException) {
        }
        cachedCpuCount = cpuCount
        return cpuCount
    }

    /**
     * Read "0-7" from "/sys/devices/system/cpu/..." files.
     */
    private fun readCpuCountFile(file: String): Int {
        var fileInput: InputStream? = null
        try {
            fileInput = FileInputStream(file)
            val reader = BufferedReader(InputStreamReader(fileInput))
            val line = reader.readLine()

            reader.close()

            return parseCpuRange(line)
        } catch (e: IOException) {
            return INVALID_VALUE
        } finally {
            try {
                fileInput?.close()
            } catch (e: IOException) {
                // Ignored
            }
        }
    }

    /**
     * Parses "0-7" format.
     */
    private fun parseCpuRange(cpuRange: String?): Int {
        if (cpuRange != null && Regex("0-[\\d]+$").matches(cpuRange)) {
            // Dropping the "0-" prefix and adding 1 turns the highest index into a count: "0-3"
            // gives 4.
            return Integer.parseInt(cpuRange.substring(2)) + 1
        }
        return INVALID_VALUE
    }

    private fun countCpuDirs(): Int {
        val cpuDirFilter = object : java.io.FileFilter {
            override fun accept(pathname: java.io.File): Boolean {
                return isCpuDirectory(pathname)
            }
        }
        // listFiles returns null when the directory cannot be listed, and that becomes -1.
        val cpuDirs = java.io.File("/sys/devices/system/cpu/").listFiles(cpuDirFilter)
        if (cpuDirs != null) {
            return cpuDirs.size
        }
        return INVALID_VALUE
    }

    /**
     * Accepts "cpu" followed only by digits, so "cpu0" passes while "cpufreq" and "cpuidle" fail.
     * The bare name "cpu" also passes, because the digit loop does not run.
     */
    private fun isCpuDirectory(pathname: java.io.File): Boolean {
        val name = pathname.name
        if (!name.startsWith("cpu")) {
            return false
        }
        val length = name.length
        for (i in 3 until length) {
            if (!Character.isDigit(name[i])) {
                return false
            }
        }
        return true
    }

    /**
     * -1 means no frequency was found, so the lookup is tried again on the next call.
     */
    private var cachedMaxCpuFreq = INVALID_VALUE
    /**
     * Cache for readHardware; an empty value means not read yet.
     */
    var hardware = ""

    /**
     * 获取CPU主频大小.
     */
    fun getMaxCpuFreq(): Int {
        // Returns the largest cpuinfo_max_freq value, in kHz, over cores 0 up to getCpuCount minus
        // 1. Example: values 1800000 and 2400000 give 2400000. When the count is -1, the loop is
        // skipped and only the fallback runs.
        if (cachedMaxCpuFreq != INVALID_VALUE) {
            return cachedMaxCpuFreq
        }
        var result = INVALID_VALUE
        try {
            for (i in 0 until getCpuCount()) {
                val filename = ("/sys/devices/system/cpu/cpu" + i
                        + "/cpufreq/cpuinfo_max_freq")
                val cpuInfoMaxFreqFile = File(filename)
                if (cpuInfoMaxFreqFile.exists() && cpuInfoMaxFreqFile.canRead()) {
                    val buffer = ByteArray(128)
                    val stream = FileInputStream(cpuInfoMaxFreqFile)
                    try {
                        // Only the digits at the start of the file are kept, so "2400000\n" gives
                        // 2400000. A file with no leading digit makes parseInt throw, and that
                        // core is skipped.
                        stream.read(buffer)
                        var endIndex = 0
                        // Trim the first number out of the byte buffer.
                        while (Character.isDigit(
                                        buffer[endIndex].toInt().toChar()) && endIndex < buffer.size) {
                            endIndex++
                        }
                        val str = String(buffer, 0, endIndex)
                        val freqBound = Integer.parseInt(str)
                        result = if (freqBound > result) freqBound else result
                    } catch (e: NumberFormatException) {
                        // Fall through and continue.
                    } finally {
                        stream.close()
                    }
                }
            }
            if (result == INVALID_VALUE) {
                val stream = FileInputStream("/proc/cpuinfo")
                try {
                    // cpuinfo gives MHz, convert to kHz like cpuinfo_max_freq
                    val freqBound = readIntAfterKey("cpu MHz", stream) * 1000
                    result = if (freqBound > result) freqBound else result

                } finally {
                    stream.close()
                }
            }
        } catch (e: IOException) {
        }
        cachedMaxCpuFreq = result
        return cachedMaxCpuFreq
    }

    /**
     * Lowercases each line and splits once on a colon followed by whitespace; the first key
     * starting with "hardware" wins. Example: "Hardware\t: XYZ100" gives "xyz100". The fallback to
     * Build.HARDWARE keeps its original case.
     */
    fun readHardware(): String {
        if (hardware.isNotEmpty()) {
            return hardware
        }
        var line: String
        var result = ""
        try {
            BufferedReader(FileReader("/proc/cpuinfo")).use { reader ->
                while (true) {
                    line = reader.readLine() ?: break
                    line = line.lowercase(Locale.getDefault())
                    val vals = line.split(":\\s+".toRegex(), limit = 2)
                    if (vals[0].startsWith("hardware")) {
                        result = vals[1]
                        break
                    }
                }
            }
        } catch (e: IOException) {
        }
        if (result.isEmpty()) {
            result = Build.HARDWARE
        }
        hardware = result
        return hardware
    }


    /**
     * 复制文本到剪切板
     */
    fun copyToClipboard(text: String?, withToast: Boolean = true) {
        // Null or blank text is never copied. The toast, when enabled, reports that nothing was
        // copied.
        if (text == null || text.isBlank()) {
            if (withToast) {
                showToast(LanguageManager.getString("copy_to_clipboard_empty"))
            }
        } else {
            val clipboard = getApplication().getSystemService(Context.CLIPBOARD_SERVICE) as android.content.ClipboardManager
            // The clip has the fixed label "text" and replaces whatever clip was there before.
            val clip = ClipData.newPlainText("text", text)
            clipboard.setPrimaryClip(clip)
            if (withToast) {
                showToast(LanguageManager.getString("copy_to_clipboard_finished"))
            }
        }
    }

    /**
     * 用于判断是否支持马达震动
     */
    fun hasVibrator(context: Context): Boolean {
        // Below API 26 this always returns false, whatever hardware is present.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            SoraLog.debug("RichTapManager: Android API < Android 8, return")
            return false
        }

        var hasVibrator = false
        try {
            // API 31 and above go through the default vibrator of VibratorManager. Any exception
            // leaves the result false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                val vibratorManager = context.getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as? VibratorManager
                hasVibrator = vibratorManager?.defaultVibrator?.hasVibrator() ?: false
            } else {
                val vibratorMan = context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
                hasVibrator = vibratorMan?.hasVibrator() ?: false
            }
        } catch (ignored: Exception) {
        }
        return hasVibrator
    }
}
