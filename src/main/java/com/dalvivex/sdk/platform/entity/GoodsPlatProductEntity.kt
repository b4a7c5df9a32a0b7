package com.dalvivex.sdk.platform.entity

import com.google.gson.annotations.SerializedName

/**
 * One goods of the goods platform's list, as the server sends it in goods_list: its store product
 * id, the undiscounted product it is compared with, its name, its price and whether the player
 * may buy it.
 */
class GoodsPlatProductEntity(
    @SerializedName("goods_id") var goodsId: String? = null,
    @SerializedName("no_discount_goods_id") var noDiscountGoodsId: String? = null,
    @SerializedName("goods_name") var goodsName: String? = null,
    @SerializedName("price") var price: Price? = null,
    @SerializedName("purchase_eligible") var purchaseEligible: Boolean? = null,
    @SerializedName("purchase_ineligible_code") var purchaseIneligibleCode: String? = null,
) {
    override fun toString(): String =
        "GoodsPlatProductEntity(goodsId=$goodsId, noDiscountGoodsId=$noDiscountGoodsId, goodsName=$goodsName, price=$price, " +
            "purchaseEligible=$purchaseEligible, purchaseIneligibleCode=$purchaseIneligibleCode)"
}
