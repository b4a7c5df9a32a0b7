/*
 * Holds channel-specific device details as nullable strings that all default to null, and Gson's
 * SerializedName maps snake_case JSON keys such as encrypt_oaid onto the property names. The four
 * encrypted identifiers are var, so they can be replaced after construction.
 */
package com.landaren.combo.info

import com.google.gson.annotations.SerializedName
import com.landaren.hotfix.runtime.patch.RuntimeDirector

/**
 * Desc: 渠道特定的设备信息
 */
data class ZennoRioChannelDeviceInfo(
    val res: String? = null,
    val did: String? = null,
    @SerializedName("encrypt_oaid")
    var oaid: String? = null,
    @SerializedName("encrypt_android_id")
    var androidId: String? = null,
    @SerializedName("click_id")
    val clickId: String? = null,
    @SerializedName("ad_channel")
    val adChannel: String? = null,
    @SerializedName("encrypt_caid")
    var caid: String? = null,
    @SerializedName("encrypt_idfa")
    var idfa: String? = null,
    @SerializedName("os_type")
    val osType: String? = null,
    @SerializedName("ua")
    val ua: String? = null,
    val ip: String? = null
){
    /**
     * JvmField makes the field a plain static field for Java callers, and it starts as null.
     */
    companion object {
        // hotfix runtime redirect hook
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
