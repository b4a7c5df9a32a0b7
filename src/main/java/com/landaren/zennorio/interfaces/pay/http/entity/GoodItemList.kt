/*
 * Builds a PayGoodsBean for the pay screen from this goods response and a price-tier table.
 * toItemBean handles two lists separately. For each entry it finds the tier whose tierId matches,
 * copies the selling price and the original price from that tier's first price entry, and drops
 * any entry whose selling price stays zero. Each kept entry gets a CreateOrderItemBean with the
 * data needed to create an order. The account and gift fields are copied over unchanged, and the
 * method returns null when no tier table is passed.
 */
package com.landaren.zennorio.interfaces.pay.http.entity

import android.content.Context
import androidx.annotation.Keep
import app.language2.LanguageManager

@Keep
data class GoodItemList(
    val items: List<GoodItem>?,

    /**
     * uid  角色id
     */
    val uid: String,

    /**
     * game_region 大区
     */
    val game_region: String,

    val game_items_v2: List<GameGoodItem>?,

    /**
     * 最大可赠送数量
     */
    val gift_limit: Int,

    /**
     * 已赠送数量
     */
    val gifted_amount: Int,

    val activity_duration_sec: Long
) {

    fun toItemBean(
        context: Context,
        entity: TierEntity?,
        exchange: Int
    ): PayGoodsBean? {
        // Without a tier table no prices can be filled, so no bean is built at all.
        if (entity == null) return null

        // Each item gets a new PayItemBean. When items is null, this stays null and becomes an
        // empty list at the end.
        val payItemBeanList = items?.mapNotNull { payItem ->
            val item = PayItemBean()

            // Inside the let, return@forEach works like continue: an empty tierPrice skips the
            // rest of this tier, including the originalTier check below.
            entity.tiers?.forEach { tier ->
                if (tier.tierId == payItem.tier) {
                    tier.tierPrice?.let { tierPrice ->
                        if (tierPrice.size < 1) return@forEach
                        // Only the first price entry is used. A price of 1999 becomes 19.99f.
                        item.payPrice = tierPrice[0].price!!.toFloat() / 100
                        item.priceSymbol = tierPrice[0].symbol ?: ""
                        item.priceCountry = tierPrice[0].country ?: ""
                        item.priceCurrency = tierPrice[0].currency ?: ""
                    }
                }

                // This is checked separately from the tier match above, so one tier can supply
                // both the selling and the original price.
                if (tier.tierId == payItem.originalTier) {
                    tier.tierPrice?.let { tierPrice ->
                        if (tierPrice.size < 1) return@forEach
                        item.originalPrice = tierPrice[0].price!!.toFloat() / 100
                    }
                }
            }

            // An item with no matching priced tier still has payPrice 0f, so it is dropped here.
            if (item.payPrice == 0f) return@mapNotNull null

            item.goodType = payItem.type
            item.purchaseLimitNum = payItem.purchaseLimitNum
            item.unit = payItem.amount
            item.purchaseRemainingSec = payItem.purchaseRemainingSec
            item.itemTags = payItem.itemTags
            item.queueGuide = payItem.queueGuide

            // 付费云卡
            if (item.goodType == "ITEM_TYPE_PLAY_CARD") {
                // This is the price per unit: a payPrice of 30.0 over a unit of 30 gives 1.0,
                // shown with one decimal after the symbol. A unit of 0 gives 0 instead of dividing
                // by zero.
                val unitAmount = if (item.unit == 0L) 0f else
                    item.payPrice / item.unit
                val unitAmountString = String.format(
                    "%s%.1f",
                    item.priceSymbol,
                    unitAmount
                )
                item.bottomNotice = LanguageManager.getString(
                    "pay_card_price_per_day_new",
                    unitAmountString
                )
            }
            // 云币商品
            else {
                // When exchange is zero or negative, the notice is left empty, but exchange is
                // still stored on the item.
                item.bottomNotice = if (exchange <= 0) "" else
                    LanguageManager.getString("pay_item_name_cloud_coin", item.unit)

                item.exchange = exchange
            }

            // The order data repeats the display price and tier, so the order is placed at the
            // price that was shown.
            val productData = CreateOrderItemBean()
            productData.amount = item.payPrice
            productData.productName = payItem.name
            productData.productId = payItem.itemId
            productData.productDesc = ""
            productData.priceTier = payItem.tier
            productData.goodType = item.goodType
            productData.goodsCount = item.unit
            productData.symbol = item.priceSymbol
            productData.country = item.priceCountry
            productData.currency = item.priceCurrency
            item.productData = productData

            return@mapNotNull item
        }

        // Unlike the loop above, these GameGoodItem objects are changed in place and returned
        // themselves.
        val gameGoodItemListV2 = game_items_v2?.mapNotNull { payItem ->
            entity.tiers?.forEach { tier ->
                if (tier.tierId == payItem.tier) {
                    tier.tierPrice?.let { tierPrice ->
                        if (tierPrice.size < 1) return@forEach
                        payItem.payPrice = tierPrice[0].price!!.toFloat() / 100
                        payItem.priceSymbol = tierPrice[0].symbol ?: ""
                        payItem.priceCountry = tierPrice[0].country ?: ""
                        payItem.priceCurrency = tierPrice[0].currency ?: ""
                    }
                }

                if (tier.tierId == payItem.originalTier) {
                    tier.tierPrice?.let { tierPrice ->
                        if (tierPrice.size < 1) return@forEach
                        payItem.originalPrice = tierPrice[0].price!!.toFloat() / 100
                    }
                }
            }

            // payPrice can be null here, so both null and 0f count as unpriced.
            if (payItem.payPrice == null || payItem.payPrice == 0f) return@mapNotNull null

            val productData = CreateOrderItemBean()
            productData.amount = payItem.payPrice ?: 0f
            productData.productName = payItem.name
            productData.productId = payItem.itemId
            productData.productDesc = ""
            productData.priceTier = payItem.tier
            productData.goodType = payItem.type
            // Each game item counts as a single unit in the order.
            productData.goodsCount = 1
            productData.symbol = payItem.priceSymbol ?: ""
            productData.country = payItem.priceCountry ?: ""
            productData.currency = payItem.priceCurrency ?: ""
            payItem.productData = productData

            return@mapNotNull payItem
        }

        // Null lists are replaced with empty ArrayLists, so callers always get both lists.
        return PayGoodsBean().apply {
            this.payItemBeanList = payItemBeanList ?: ArrayList()
            this.gameGoodsItemListV2 = gameGoodItemListV2 ?: ArrayList()
            this.uid = this@GoodItemList.uid
            this.gameRegion = game_region
            this.giftLimit = gift_limit
            this.giftedAmount = gifted_amount
            this.activityDurationSec = activity_duration_sec
        }
    }
}
