package com.torvinor.framework.module.report

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * 日志信息: the event a game report carries.
 */
class LogInfo {
    /** Seconds. */
    @Expose
    @SerializedName("log_time")
    var logTime: String = ""

    @Expose
    @SerializedName("action_id")
    var actionId: Int = 0

    @Expose
    @SerializedName("action_name")
    var actionName: String = ""

    @Expose
    @SerializedName("c_body")
    var cBody: String = ""

    var region: String = ""

    @Expose
    @SerializedName("platform_type")
    var platformType: String = ""
}
