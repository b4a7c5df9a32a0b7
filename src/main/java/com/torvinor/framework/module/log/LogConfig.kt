/*
 * Holds the remote "h5log_config" switch and minimum log level, with defaults.
 */
package com.torvinor.framework.module.log

import com.google.gson.annotations.SerializedName

data class LogConfig(
    @SerializedName("enable")
    val enable: Int = 0,
    @SerializedName("level")
    val level: String = "Info"
)
