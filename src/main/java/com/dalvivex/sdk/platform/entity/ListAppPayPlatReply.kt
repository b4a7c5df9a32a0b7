/*
 * Holds the JSON reply listing pay platforms and display flags, which Gson maps through the
 * @SerializedName keys.
 */
package com.dalvivex.sdk.platform.entity

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor, and keys
 * absent from the JSON keep these values.
 */
data class ListAppPayPlatReply(
    //支付列表
    @SerializedName("pay_plats")
    val payPlats: List<PayPlatInfo> = emptyList(),
    @SerializedName("cluster")
    val cluster: String = "",
    @SerializedName("bonus_percentage")
    val bonusPercentage: String? = null,
    @SerializedName("external_extra_bonus_info")
    val externalExtraBonusInfo: String? = null,
    @SerializedName("icebreaker_amount")
    val icebreakerAmount: Long = 0,
    @SerializedName("display_mode")
    val displayMode: String? = null,
    @SerializedName("show_notice")
    val showNotice: Boolean = false,
    @SerializedName("show_order_list")
    val showOrderList: Boolean = false
)
