/*
 * Holds one item awaiting payment, and turns its goodType string into three results: a numeric id
 * for tracking, whether it counts as an in-game purchase, and a styled tip for when payment
 * finishes. All three methods read only goodType, so changing an item's type changes all three
 * results together. The other fields are carried as plain data. The tip method also resolves a
 * color through the application, so that must be available when it is called. A type not matched
 * gives 1 for tracking, false for in-game, and empty text for the tip.
 */
package com.landaren.zennorio.interfaces.pay.http.entity

import androidx.annotation.Keep
import com.landaren.zennorio.commonlib.utils.colorToHex
import com.landaren.zennorio.commonlib.utils.getApplication
import com.landaren.zennorio.interfaces.R
import app.language2.LanguageManager
import app.util2.getColorCompat
import app.web.toSpanned

/**
 * 待支付的商品数据
 * */
@Keep
data class CreateOrderItemBean(
    var amount: Float = 0f,
    var productName: String = "",
    var productId: String = "",
    var productDesc: String = "",
    var priceTier: String = "",
    var goodType: String = "ITEM_TYPE_UNKNOWN",
    var goodsCount: Long = 0,
    var symbol: String = "",
    var country: String = "",
    var currency: String = ""
) {

    /*
    * 给统计用的ItemId
    * */
    fun getTrackCoinId(): Int {
        // Several types share an id: every non-UGC battle-pass variant gives 10 and every UGC
        // battle-pass variant gives 17. The default "ITEM_TYPE_UNKNOWN" and any unmatched type
        // give 1, the same as ITEM_TYPE_COIN, so the id cannot tell a coin from an unrecognized
        // type.
        return when (goodType) {
            "ITEM_TYPE_LARGE_BP" -> 10
            "ITEM_TYPE_MONTH_CARD" -> 11
            "ITEM_TYPE_UPGRADE_BP" -> 10
            "ITEM_TYPE_SMALL_BP" -> 10
            "ITEM_TYPE_DISCOUNT_PACK" -> 13
            "ITEM_TYPE_DISCOUNT_LARGE_BP" -> 10
            "ITEM_TYPE_DISCOUNT_SMALL_BP" -> 10
            "ITEM_TYPE_AVATAR_SUPPLY_PACK" -> 14
            "ITEM_TYPE_COIN" -> 1
            "ITEM_TYPE_PLAY_CARD" -> 4
            "ITEM_TYPE_CRYSTAL" -> 12
            "ITEM_TYPE_UGC_LARGE_BP" -> 17
            "ITEM_TYPE_UGC_SMALL_BP" -> 17
            "ITEM_TYPE_UGC_UPGRADE_BP" -> 17
            "ITEM_TYPE_GACHA_PACK" -> 15
            "ITEM_TYPE_UGC_CRYSTAL" -> 16
            else -> 1
        }
    }

    /*游戏内购商品*/
    fun isGameGoods(): Boolean {
        // The list is rebuilt on each call and holds 14 types. ITEM_TYPE_COIN and
        // ITEM_TYPE_PLAY_CARD are not in it, so they return false even though they have tracking
        // ids.
        val supports = listOf(
            "ITEM_TYPE_LARGE_BP",
            "ITEM_TYPE_UPGRADE_BP",
            "ITEM_TYPE_SMALL_BP",
            "ITEM_TYPE_MONTH_CARD",
            "ITEM_TYPE_CRYSTAL",
            "ITEM_TYPE_DISCOUNT_PACK",
            "ITEM_TYPE_AVATAR_SUPPLY_PACK",
            "ITEM_TYPE_GACHA_PACK",
            "ITEM_TYPE_UGC_LARGE_BP",
            "ITEM_TYPE_UGC_SMALL_BP",
            "ITEM_TYPE_UGC_UPGRADE_BP",
            "ITEM_TYPE_DISCOUNT_LARGE_BP",
            "ITEM_TYPE_DISCOUNT_SMALL_BP",
            "ITEM_TYPE_UGC_CRYSTAL"
        )
        // Exact, case-sensitive match, so an empty or differently cased goodType gives false.
        return supports.contains(goodType)
    }

    /**
     * Each of the 14 types in isGameGoods has its own branch with a text key here;
     * ITEM_TYPE_PLAY_CARD and any other type yield an empty string.
     */
    fun getGameGoodsPayFinishTips(): CharSequence {
        // The brand color is resolved to a hex string once per call and becomes the single format
        // argument of each localized text, which toSpanned then converts to the returned
        // CharSequence.
        val themeColor = colorToHex(getColorCompat(getApplication(), R.color.text_brand_1))
        return when (goodType) {

            "ITEM_TYPE_MONTH_CARD" -> {
                LanguageManager.formatArgs(
                    "notification_dialog_buy_month_card_tips",
                    themeColor
                ).toSpanned()
            }

            "ITEM_TYPE_PLAY_CARD" -> {
                ""
            }

            "ITEM_TYPE_SMALL_BP", "ITEM_TYPE_DISCOUNT_SMALL_BP" -> {
                // The discount small variant reuses the small battle-pass text rather than having
                // its own key.
                LanguageManager.formatArgs(
                    "notification_dialog_buy_small_bp_tips",
                    themeColor
                ).toSpanned()
            }

            "ITEM_TYPE_LARGE_BP", "ITEM_TYPE_DISCOUNT_LARGE_BP" -> {
                // Likewise, the discount large variant reuses the large battle-pass text.
                LanguageManager.formatArgs(
                    "notification_dialog_buy_large_bp_tips",
                    themeColor
                ).toSpanned()
            }

            "ITEM_TYPE_CRYSTAL" -> {
                LanguageManager.formatArgs(
                    "notification_dialog_buy_crystal_tips",
                    themeColor
                ).toSpanned()
            }

            "ITEM_TYPE_DISCOUNT_PACK" -> {
                LanguageManager.formatArgs(
                    "notification_dialog_buy_discount_pack_tips",
                    themeColor
                ).toSpanned()
            }

            "ITEM_TYPE_AVATAR_SUPPLY_PACK" -> {
                LanguageManager.formatArgs(
                    "notification_dialog_buy_avatar_supply_pack_tips",
                    themeColor
                ).toSpanned()
            }

            "ITEM_TYPE_GACHA_PACK" -> {
                LanguageManager.formatArgs(
                    "notification_dialog_buy_gacha_pack_tips",
                    themeColor
                ).toSpanned()
            }

            "ITEM_TYPE_UGC_LARGE_BP" -> {
                // Unlike the tracking id, where all three UGC battle-pass types share 17, each of
                // them has its own text key.
                LanguageManager.formatArgs(
                    "notification_dialog_buy_ugc_large_bp_tips",
                    themeColor
                ).toSpanned()
            }

            "ITEM_TYPE_UGC_SMALL_BP" -> {
                LanguageManager.formatArgs(
                    "notification_dialog_buy_ugc_small_bp_tips",
                    themeColor
                ).toSpanned()
            }

            "ITEM_TYPE_UGC_UPGRADE_BP" -> {
                LanguageManager.formatArgs(
                    "notification_dialog_buy_ugc_upgrade_bp_tips",
                    themeColor
                ).toSpanned()
            }

            "ITEM_TYPE_UPGRADE_BP" -> {
                LanguageManager.formatArgs(
                    "notification_dialog_buy_upgrade_bp_tips",
                    themeColor
                ).toSpanned()
            }

            "ITEM_TYPE_UGC_CRYSTAL" -> {
                // ITEM_TYPE_UGC_CRYSTAL has its own text, separate from ITEM_TYPE_CRYSTAL,
                // matching their distinct tracking ids 16 and 12.
                LanguageManager.formatArgs(
                    "notification_dialog_buy_ugc_crystal_tips",
                    themeColor
                ).toSpanned()
            }

            else -> {
                ""
            }
        }
    }
}
