/*
 * Gson-mapped response that wraps the list of NodeInfo entries with a wait time in seconds, a
 * result code string, and optional network and maintenance details that stay null when their keys
 * are absent.
 */
package com.landaren.gamecloud.playcenter.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.landaren.zennorio.commonlib.bean.MaintenanceInfo

@Keep
data class NodeInfoList(
    @SerializedName("wait_seconds")
    val waitSeconds: Long,
    val nodes: List<NodeInfo>,
    @SerializedName("network_info")
    val badNetwork: DispatchNetworkInfo?,
    @SerializedName("result_code")
    val resultCode:String,
    @SerializedName("maintenance_info")
    val maintenanceInfo: MaintenanceInfo? = null,
)
