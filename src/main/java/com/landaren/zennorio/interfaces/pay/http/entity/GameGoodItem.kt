/*
 * Holds one game item parsed from JSON by Gson, with snake_case keys mapped to fields, plus
 * mutable pricing fields and a cached order item that are filled in after parsing.
 */
package com.landaren.zennorio.interfaces.pay.http.entity

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class GameGoodItem(
    @SerializedName("item_id")
    val itemId: String,
    val name: String,
    val type: String,
    val tier: String,
    @SerializedName("original_item_id")
    val originalItemId: String,
    @SerializedName("original_tier")
    val originalTier: String,
    /**
     * 配置填写的序号
     */
    val sequence: String,
    /**
     * 道具状态，GAME_ITEM_STATUS_NORMAL 与 GAME_ITEM_STATUS_DISCOUNT 为可购买
     */
    val status: String,
    /**
     * 道具标签
     */
    @SerializedName("item_tags")
    val itemTags: MutableList<GameGoodItemTag>?,

    /**
     * 配置填写的样式
     */
    val style: String,
    @SerializedName("queue_guide")
    val queueGuide: QueueGuide?,

    /**
     * 以下为定价结果的自定义字段
     */
    var payPrice: Float?,
    var priceSymbol: String?,
    var priceCurrency: String?,
    var priceCountry: String?,
    /** 缓存的创建订单商品信息 */
    var productData: CreateOrderItemBean? = null,
    var originalPrice: Float = 0f,
) {
    /**
     * Returns true only for the two listed status values; any other status means the item cannot
     * be bought.
     */
    fun canPurchase(): Boolean {
        // The comparison is exact and case-sensitive, so a lowercase status counts as not
        // purchasable.
        return status == "GAME_ITEM_STATUS_NORMAL" ||
                status == "GAME_ITEM_STATUS_DISCOUNT"
    }
}
