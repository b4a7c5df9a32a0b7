/*
 * Decides whether an H5 log event is dropped, using the h5log_filter_config entry for the event's
 * module value. A match on any listed field value drops the event, and errors keep it.
 */
package com.landaren.combo.trace

import com.landaRen.support.utils.GsonUtils
import com.landaren.combo.config.ConfigCenter
import org.json.JSONObject

object H5LogReportFilterConfig {

    const val CONFIG_VALUE = "h5log_filter_config"

    const val MODULE_KEY_WORD = "module"

    fun needFilter(reportDataMap: Map<String, Any?>): Boolean {
        // 配置格式: {"<module>":{"<字段名>":["<取值>", ...]}}，字段取值命中则过滤
        val stringCfg = ConfigCenter.prodConfig().config[CONFIG_VALUE]?.toString()

        if (stringCfg != null) {
            // Events without a String module are never filtered.
            val bizModule = reportDataMap[MODULE_KEY_WORD] as? String ?: return false
            try {
                val jsonObj = JSONObject(stringCfg).optJSONObject(bizModule) ?: return false
                val eventBlackList = GsonUtils.toMaps(jsonObj.toString())
                // For example, config {"pay":{"event_id":["click"]}} with data {module:"pay",
                // event_id:"click"} returns true, while event_id "view" returns false. Fields that
                // are missing or not Strings in the data are skipped.
                eventBlackList.forEach { entry ->
                    val event = entry.key
                    val blackList = entry.value as List<*>?
                    val eventId = reportDataMap[event] as? String ?: return@forEach
                    if (blackList!!.contains(eventId)) {
                        // forEach is inline, so this returns from needFilter itself.
                        return true
                    }
                }
            } catch (e: Exception) {
                // 防止SDKjson字符串转换异常，
                e.printStackTrace()
            }
        }
        return false;
    }
}
