/*
 * Gson-mapped report settings: whether reporting is on, a detail string, a device blacklist string
 * and an interval in seconds defaulting to 3. validate rebuilds it through the copy constructor.
 */
package app.network

import com.google.gson.annotations.SerializedName

/**
 * @description 上报配置信息的格式
 */
data class ReportConfig (
    @SerializedName("enabled") val enabled: Boolean = true,   // sdk 是否允许上报
    @SerializedName("report_detail") val params: String = "", // 参数列表
    @SerializedName("device_blacklist") val blackList: String = "",   // 黑名单
    @SerializedName("report_interval_seconds") val reportIntervalSeconds: Int = 3  // 上报间隔
) : ConfigValidatable {

    constructor(other: ReportConfig) : this(other.enabled, other.params, other.blackList, other.reportIntervalSeconds)

    override fun validate(): Boolean {
        // Succeeds unless rebuilding trips a Kotlin null check on a String field that Gson left
        // null.
        return runCatching { ReportConfig(this) }.isSuccess
    }

    override fun toString(): String {
        return """
            {
                "enabled": $enabled,
                "report_detail": $params,
                "black_device_info": $blackList,
                "report_interval_second": $reportIntervalSeconds
            }
        """
    }

}
