package com.landaren.platform.account.oversea.sdk.featureswitch.data.entity

import com.google.gson.annotations.SerializedName

/**
 * feature switch entity
 */
internal data class FeatureSwitchEntity(
    @SerializedName("switch_status_map")
    val switchStatusMap: SwitchStatusMap
)
