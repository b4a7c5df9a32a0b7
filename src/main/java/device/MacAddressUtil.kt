/*
 * Finds a MAC address through several sources and classifies the active network.
 * getDeviceMacAddress tries two NetworkInterface lookups of wlan0, then sysfs files, taking the
 * first non-empty result. getWifiMacAddress and getNetworkType go through PermissionUtil before
 * using system services. getNetworkType returns a fixed label ("WiFi", "2G" to "5G", "other"), or
 * null when the permission is missing.
 */
package device

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.wifi.WifiManager
import android.os.Build
import android.telephony.TelephonyManager
import android.util.Log

import androidx.annotation.RequiresApi

import com.landaren.aerial.core.utils.LogUtil

import java.io.InputStreamReader
import java.io.LineNumberReader
import java.net.NetworkInterface
import java.util.Collections
import java.util.Locale

/**
 * 获取mac地址及网络类型
 */
object MacAddressUtil {

    /**
     * Tag used for the warnings logged by the MAC helpers.
     */
    const val TAG = "NetworkParamUtil"

    fun getMacAddress(context: Context): String? {
        return getDeviceMacAddress()
    }

    /**
     * 检查权限后通过WifiManager获取mac地址，缺少权限时返回null
     * @param context
     * @return Mac地址
     */
    @SuppressLint("MissingPermission")
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP_MR1)
    fun getWifiMacAddress(context: Context): String? {
        // Stays null on missing permissions, no connection info or any exception, which is
        // swallowed.
        var macAddress: String? = null
        try {
            val permissionList = mutableListOf(
                Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION,
                "android.permission.LOCAL_MAC_ADDRESS"
            )

            // All three permissions must be granted; one missing one ends the call with null.
            if (!PermissionUtil.checkPermissions(context, permissionList)) {
                Log.w("reyunsdk", "!!!MISSING permissions [${permissionList}]")
                return macAddress
            }
            val wifiMgr = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as? WifiManager
            val wifiInfo = wifiMgr?.connectionInfo
            if (wifiInfo != null) {
                macAddress = wifiInfo.macAddress
            }
        } catch (e: Exception) {

        }
        return macAddress
    }

    /**
     * 依次尝试从wlan0网络接口列表、wlan0硬件地址和系统文件获取mac地址
     * @return mac地址
     */
    fun getDeviceMacAddress(): String? {
        // Order matters: the hex-formatted interface address comes first, then the wlan0 address
        // looked up by name, then the sysfs files. A null or empty result falls through to the next source.
        val wlanMac = getWlanMacFromInterface()
        if (!wlanMac.isNullOrEmpty()) {
            return wlanMac
        }
        val interfaceMac = getMacFromNetworkInterface()
        if (!interfaceMac.isNullOrEmpty()) {
            return interfaceMac
        }
        // The sysfs reader returns an empty string rather than null when it finds nothing.
        return getEthMacFromSysFile()
    }

    /**
     * 遍历网络接口，将wlan0的硬件地址格式化为XX:XX:XX:XX:XX:XX
     * @return mac地址
     */

    fun getWlanMacFromInterface(): String? {
        try {
            // A null enumeration is treated as no interfaces, so the method returns null.
            val all: List<NetworkInterface> =
                NetworkInterface.getNetworkInterfaces()?.let { Collections.list(it) } ?: emptyList()
            for (nif in all) {
                if (!nif.name.equals("wlan0", ignoreCase = true)) continue
                // The first wlan0 interface without a hardware address ends the search with null
                // instead of checking later matches.
                val macBytes = nif.hardwareAddress ?: break
                val mac = StringBuilder()
                for (b in macBytes) {
                    // For a negative byte the format adds 256, so -1 prints as "FF:"; each byte
                    // adds three characters.
                    mac.append(String.format("%02X:", b))
                }
                // Drops the trailing colon; an empty address stays empty, which the caller treats
                // as not found.
                if (mac.isNotEmpty()) {
                    mac.deleteCharAt(mac.length - 1)
                }
                return mac.toString()
            }
        } catch (e: Exception) { e.printStackTrace()
            Log.w(TAG, "getMacAddress1 failed for exception: ${e.message}") }
        return null
    }

    /**
     * 先通过cat读取/sys/class/net/wlan0/address并去掉首尾空白，
     * 为空时读取/sys/class/net/eth0/address，转大写后取前17位
     * @return mac地址
     */

    fun getEthMacFromSysFile(): String {
        var macSerial = ""

        try {
            // Runs cat as a child process and reads only its first line; the process is destroyed
            // and awaited in the finally block.
            val pp = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address")

            val ir = InputStreamReader(pp.inputStream)
            val input = LineNumberReader(ir)

            var start: Int
            var end: Int
            val originalMac = try {
                input.readLine()
            } finally {
                input.close()
                pp.destroy()
                pp.waitFor()
            }
            var subStrSt = true

            // A null line, from empty output, leaves macSerial empty so the eth0 file is tried.
            originalMac?.let { line ->
                start = 0
                end = line.length - 1

                // Trims characters with code 32 or below from both ends. For "  ab " start goes to
                // 2, end goes from 4 to 3, and the result is "ab". An all-blank line ends up
                // empty.
                for (i in start..end) {
                    if (subStrSt) {
                        if (line[start].code <= 32) {
                            start++
                        } else if (line[start].code > 32) {
                            subStrSt = false
                            continue
                        }
                    } else {

                        if (line[end].code > 32) {
                            break
                        } else if (line[end].code <= 32) {
                            end--
                        }
                    }
                }
                macSerial = line.subSequence(start, end + 1).toString()
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The wlan0 value is kept as read, while the eth0 value is uppercased and cut to 17
        // characters; if the file is missing or the text is shorter than 17, the catch leaves the
        // empty string.
        if(macSerial.isEmpty()){
            try {
                macSerial = PermissionUtil.readFile("/sys/class/net/eth0/address")
                    .uppercase(Locale.getDefault()).substring(0, 17)
            } catch (e: Exception) {
                Log.w(TAG, "getMacAddress2 failed for ${e.message}")
            }
        }

        return macSerial
    }

    /**
     * 获取wlan0网络接口的硬件地址，格式化为XX:XX:XX:XX:XX:XX
     * @return mac地址
     */
    fun getMacFromNetworkInterface(): String? {
        var str : String? = null
        try {
            val ni = NetworkInterface.getByName("wlan0")
            // The raw address bytes are formatted as colon-separated uppercase hex.
            str = ni?.hardwareAddress?.joinToString(":") { String.format("%02X", it) }
        } catch (e: Exception) {
            Log.w(TAG, "getMacAddress3 failed for ${e.message}")
        }
        return str
    }

    // 检查网络类型的方法
    @SuppressLint("MissingPermission")
    fun getNetworkType(context: Context): String? {
        // 检查是否有ACCESS_NETWORK_STATE权限
        if (!PermissionUtil.checkPermissions(
                context,
                listOf(Manifest.permission.ACCESS_NETWORK_STATE)
            )
        ) {
            // Null here, unlike "other", means the permission is missing.
            return null
        }
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        if (connectivityManager != null) {
            try {
                val activeNetwork = connectivityManager.activeNetworkInfo
                // Keeps only networks whose legacy type matches the active one; the activeNetwork
                // check makes the list empty when nothing is active.
                val allNetworks = connectivityManager.allNetworks.filter {
                    activeNetwork != null && connectivityManager.getNetworkInfo(it)?.type == activeNetwork.type
                }
                // No active network, or one that is not connected, is reported as "other".
                if (activeNetwork == null || !activeNetwork.isConnected) {
                    return "other"
                }
                // The first network of the active type having Wi-Fi or cellular transport decides
                // the result.
                for (network in allNetworks) {
                    // Networks without capabilities are skipped.
                    val networkCapabilities = connectivityManager.getNetworkCapabilities(network) ?: continue
                    if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                        return "WiFi"
                    }
                    if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                        @Suppress("DEPRECATION")
                        return when (activeNetwork.subtype) {
                            TelephonyManager.NETWORK_TYPE_1xRTT,
                            TelephonyManager.NETWORK_TYPE_CDMA,
                            TelephonyManager.NETWORK_TYPE_EDGE,
                            TelephonyManager.NETWORK_TYPE_GPRS,
                            TelephonyManager.NETWORK_TYPE_IDEN,
                            TelephonyManager.NETWORK_TYPE_GSM -> "2G"

                            TelephonyManager.NETWORK_TYPE_EHRPD,
                            TelephonyManager.NETWORK_TYPE_EVDO_0,
                            TelephonyManager.NETWORK_TYPE_EVDO_A,
                            TelephonyManager.NETWORK_TYPE_EVDO_B,
                            TelephonyManager.NETWORK_TYPE_HSDPA,
                            TelephonyManager.NETWORK_TYPE_HSPA,
                            TelephonyManager.NETWORK_TYPE_HSPAP,
                            TelephonyManager.NETWORK_TYPE_HSUPA,
                            TelephonyManager.NETWORK_TYPE_UMTS,
                            TelephonyManager.NETWORK_TYPE_TD_SCDMA -> "3G"

                            TelephonyManager.NETWORK_TYPE_LTE,
                            TelephonyManager.NETWORK_TYPE_IWLAN,
                            19/*LTE_CA*/ -> "4G"

                            20/* TelephonyManager.NETWORK_TYPE_NR*/ -> "5G"

                            else -> {
                                // An unlisted cellular subtype moves on to the next matching
                                // network, and ends in "other" if none is left.
                                continue
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                // Any exception gives "other" instead of null.
                LogUtil.e("getNetworkType failed, msg=${e.message}")
            }
        }
        return "other"
    }
}
