/*
 * Decides whether a named feature is on for this device from that key's entry in
 * DrmManager.config. The blacklist is checked first, and a device on it is off even if it is also
 * whitelisted. Each list holds condition maps; every field in a map must equal the matching
 * ClientData value, and one fully matching map is enough. A whitelist "thousandRate" field admits
 * a stable slice of devices by hashing the device id into a bucket from 0 to 999.
 */
package com.torvinor.framework.drm.impl

import com.torvinor.framework.drm.DrmManager
import com.torvinor.framework.utils.ComboLog
import kotlin.math.abs

public class LogicProcessor {
    @JvmField
    val divider: Long = 195047

    /**
     * isGray
     */
    fun isGray(key: String): Boolean {
        // A key missing from the config means the feature is off.
        if (DrmManager.config.containsKey(key)) {
            return if (onBlackList(key)) {
                false //黑名单优先
            } else {
                onWhiteList(key)
            }
        }
        return false
    }

    /**
     * convertDeviceIdToInt
     */
    private fun convertDeviceIdToInt(): Int {
        var factor = 0
        try {
            val deviceId = DrmManager.clientData.get("deviceId")
            for (i in 0 until deviceId.length) {
                // Example for id "AB": (0*256+65)%195047 = 65, then (65*256+66)%195047 = 16706,
                // giving bucket 706.
                factor = (factor * 256 + deviceId.get(i).code) % divider.toInt()
            }
        } catch (ex: Throwable) {
            ComboLog.e("convertDeviceIdToInt ex")
        }
        ComboLog.i("DrmManager:factor = " + abs(factor % 1000))
        return factor
    }

    /**
     * onBlackList
     */
    private fun onBlackList(key: String): Boolean {
        //检测黑名单
        val configs = DrmManager.config.get(key) as Map<*, *>
        val blackList = configs.get("blackList") as List<*>?
        if (blackList != null) {
            val iterator = blackList.iterator()
            while (iterator.hasNext()) {
                val conditions = iterator.next()
                if (conditions is Map<*, *>) {
                    var onBlackList = true
                    // An empty condition map leaves the flag true, so it matches every device.
                    conditions.keys.forEach {
                        //黑名单的数据默认字段都需要完全匹配
                        onBlackList = onBlackList && (DrmManager.clientData.get(it as String) == (conditions[it]))
                    }
                    if (onBlackList) {
                        ComboLog.i("DrmManager:Device onBlackList")
                        return true
                    }
                }
            }
        }
        return false
    }


    /**
     * onWhiteList
     */
    private fun onWhiteList(key: String): Boolean {
        //检测白名单列表
        val configs = DrmManager.config.get(key) as Map<*, *>
        val whiteList = configs.get("whiteList") as List<*>?
        if (whiteList != null) {
            val iterator = whiteList.iterator()
            while (iterator.hasNext()) {
                val conditions = iterator.next()
                if (conditions is Map<*, *>) {
                    var onWhiteList = true
                    // Because && short-circuits, fields after the first mismatch are skipped, so
                    // the id hash is computed only when "thousandRate" is reached. That field must
                    // be a Double, which Gson produces for JSON numbers. With thousandRate 707.0 a
                    // device in bucket 706 passes, but with 706.0 it fails, so a rate N admits
                    // buckets 0 to N-1.
                    conditions.keys.forEach {
                        //白名单的数据默认字段都需要完全匹配
                        onWhiteList = onWhiteList && if ("thousandRate" == it) {
                            (conditions[it] as Double) > (abs((convertDeviceIdToInt() % 1000)))
                        } else {
                            (DrmManager.clientData.get(it as String) == (conditions[it]))
                        }
                    }
                    // Returns on the first condition map that fully matches; the remaining maps
                    // are not checked.
                    if (onWhiteList) {
                        return true
                    }
                }
            }
        }
        return false
    }

}
