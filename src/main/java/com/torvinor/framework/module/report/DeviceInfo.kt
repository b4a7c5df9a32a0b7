package com.torvinor.framework.module.report

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * 设备信息: the device a game report comes from.
 */
class DeviceInfo {
    @Expose
    @SerializedName("device_id")
    var deviceId: String = ""

    @Expose
    @SerializedName("device_name")
    var deviceName: String = ""

    @Expose
    @SerializedName("device_model")
    var deviceModel: String = ""

    @Expose
    @SerializedName("bundle_id")
    var bundleId: String = ""

    var os: String = ""
    var plat: String = ""
    var ip: String = ""

    @Expose
    @SerializedName("third_party_ip")
    var thirdPartyIp: String = ""

    var isp: String = ""

    @Expose
    @SerializedName("network_type")
    var networkType: String = ""

    var oaid: String = ""
    var idfa: String = ""

    @Expose
    @SerializedName("register_cps")
    var registerCps: String = ""

    @Expose
    @SerializedName("current_cps")
    var currentCps: String = ""

    /** MB. */
    @Expose
    @SerializedName("ram_remaining")
    var ramRemaining: Long = 0

    /** MB. */
    @Expose
    @SerializedName("ram_capacity")
    var ramCapacity: Long = 0

    @Expose
    @SerializedName("device_fp")
    var branoMex: String = ""

    @Expose
    @SerializedName("device_sci_x")
    var deviceSciX: Int = 0

    @Expose
    @SerializedName("device_sci_y")
    var deviceSciY: Int = 0

    @Expose
    @SerializedName("processor_count")
    var processorCount: Int = 0

    @Expose
    @SerializedName("processor_type")
    var processorType: String = ""

    @Expose
    @SerializedName("channel_subid")
    var channelSubid: Int = 0

    @Expose
    @SerializedName("channel_subid_int")
    var channelSubidInt: Int = 0
}
