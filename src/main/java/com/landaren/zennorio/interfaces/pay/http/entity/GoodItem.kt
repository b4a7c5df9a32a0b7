/*
 * Gson-mapped purchasable item from the pay API, with snake_case JSON keys mapped to camelCase
 * fields through @SerializedName.
 */
package com.landaren.zennorio.interfaces.pay.http.entity

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class GoodItem(
    @SerializedName("item_id")
    val itemId: String,
    val name: String,
    val type: String,
    val amount: Long,
    val tier: String,
    @SerializedName("original_item_id")
    val originalItemId: String,
    @SerializedName("original_tier")
    val originalTier: String,
    @SerializedName("purchase_limit_num")
    val purchaseLimitNum: Int,
    @SerializedName("purchase_remaining_sec")
    val purchaseRemainingSec: Long,
    @SerializedName("item_tags")
    val itemTags: List<GoodItemTag>?,
    @SerializedName("queue_guide")
    val queueGuide: QueueGuide?
)
