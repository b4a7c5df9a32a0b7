/*
 * Defines a mutable record that Gson fills from JSON, taking each property's value from the
 * snake_case key named in its @SerializedName annotation.
 */
package com.landaren.zennorio.upgrade.entities

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin generates a no-argument constructor that Gson can use.
 * When a key is absent from the JSON, its property keeps the default: an empty string, 0 or false.
 */
data class LatestReleaseData(
    @SerializedName("dialog_content")
    var dialogContent: String = "",
    @SerializedName("dialog_num")
    var dialogNum: Int = 0,
    @SerializedName("dialog_period")
    var dialogPeriod: Int = 0,
    @SerializedName("dialog_period_type")
    var dialogPeriodType: Int = 0,
    @SerializedName("dialog_title")
    var dialogTitle: String = "",
    @SerializedName("package_name")
    var packageName: String = "",
    @SerializedName("package_url")
    var packageUrl: String = "",
    @SerializedName("strategy_id")
    var strategyId: Int = 0,
    @SerializedName("update_type")
    var updateType: Int = 0,
    @SerializedName("has_update")
    var hasUpdate: Boolean = false,
    @SerializedName("package_size")
    var packageSize: Int = 0,
    @SerializedName("package_version")
    var packageVersion: String = "",
    @SerializedName("package_md5")
    var packageMd5: String = "",
    @SerializedName("user_defined")
    var userDefined: String = ""
)
