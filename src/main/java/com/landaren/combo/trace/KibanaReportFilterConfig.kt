/*
 * Decides whether a log report should be dropped, using a JSON filter config read from the
 * production config center. The config is keyed by module name, and each module maps report field
 * keys to lists of string values that mark a report for filtering.
 */
package com.landaren.combo.trace

import com.landaRen.support.utils.GsonUtils
import com.landaren.combo.config.ConfigCenter
import org.json.JSONObject

object KibanaReportFilterConfig {
    const val CONFIG_VALUE = "h5log_filter_config"
    const val MODULE_KEY_WORD = "module"

    /**
     * Returns true when the filter config for the report's module lists a value
     * that the report carries under the same key.
     */
    fun needFilter(reportDataMap: Map<String, Any>): Boolean {
        ConfigCenter.prodConfig().config[CONFIG_VALUE]?.toString()?.let {
            // A report without a String "module" entry is never filtered.
            val realMap = reportDataMap[MODULE_KEY_WORD] as? String?
            realMap?.let { name ->
                try {
                    JSONObject(it).optJSONObject(name)?.let {
                        // Example: config {"pay":{"url":["a"]}} with report {module:"pay",
                        // url:"a"} returns true.
                        GsonUtils.toMaps(it.toString()).forEach {
                            val filterContentSets = it.value as List<String>
                            val content = reportDataMap.get(it.key) as? String?
                            if (content != null && filterContentSets.contains(content)) {
                                return true
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        return false
    }
}
