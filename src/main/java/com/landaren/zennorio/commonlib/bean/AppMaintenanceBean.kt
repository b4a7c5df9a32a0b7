/*
 * Gson model holding the maintenance info read from the application_maintenance key.
 */
package com.landaren.zennorio.commonlib.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class AppMaintenanceBean(
    @SerializedName("application_maintenance")
    val info: MaintenanceInfo?,
)
