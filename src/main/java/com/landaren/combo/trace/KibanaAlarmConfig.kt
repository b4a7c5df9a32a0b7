/*
 * Decides whether a network result with a status code and URL path should be reported, using the
 * network_report_config entry. It returns false when that entry is missing, the path is empty,
 * enable is not 1, or parsing fails.
 */
package com.landaren.combo.trace

import android.text.TextUtils
import com.landaRen.support.utils.GsonUtils
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.utils.JSONHelper
import org.json.JSONObject

object KibanaAlarmConfig {

    fun needReport(code: Int?, path: String?): Boolean {
        if (!ConfigCenter.prodConfig().config.containsKey("network_report_config")) {
            return false
        }
        if (TextUtils.isEmpty(path)) {
            return false
        }
        return try {
            val configStr = JSONHelper.toJSONString(ConfigCenter.prodConfig().config["network_report_config"] ?: "")
            val json = JSONObject(configStr)
            // A missing or non-numeric enable reads as -1, which turns reporting off.
            if (json.optInt("enable", -1) != 1) {
                return false
            }
            val pathList = GsonUtils.toList(
                json.optString("url_paths"),
                String::class.java
            )
            // This is a substring match: url_paths ["/ping"] excludes the path "/api/ping".
            pathList.forEach {
                if (path?.contains(it) == true) {
                    return false
                }
            }
            val codeList = GsonUtils.toList(
                json.optString("status_codes"),
                Int::class.java
            )
            // Codes in the list are excluded: with status_codes [200], code 404 returns true and
            // 200 returns false.
            !codeList.contains(code)
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }
}
