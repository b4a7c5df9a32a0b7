/*
 * Holds the ping-server list reply, with sdk_param mapped onto sdkParam.
 */
package com.landaren.gamecloud.playcenter.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.landaren.zennorio.commonlib.bean.MaintenanceInfo

/**
 * Either nullable block is null when the reply leaves it out.
 */
@Keep
data class ListPingServerRsp(
    @SerializedName("sdk_param")
    val sdkParam: String,
    val maintenance_info: MaintenanceInfo?,
    val ip_location: IPLocation?,
)
