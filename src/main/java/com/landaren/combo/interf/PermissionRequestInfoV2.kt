/*
 * Holds the settings for one permission request: silent mode, reason text, and text after
 * rejection.
 */
package com.landaren.combo.interf

/**
 * Every field has a default, so it can be built with no arguments.
 */
data class PermissionRequestInfoV2(
    /**
     * 静默请求，空实现拒绝，非空实现授权
     */
    var silenceRequest: Boolean? = false,
    /**
     * 外部请求原因，非空弹框，空不弹框，静默请求此字段无效
     */
    var requestDescription: String? = "",
    /**
     * 拒绝后补充说明
     */
    var rejectDescription: String? = "",
)
