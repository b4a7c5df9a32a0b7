/*
 * Decides whether the current game good may be bought. A purchasable item simply succeeds.
 * Otherwise, the item's type string, and for month cards and crystals also its status, selects a
 * localized title and description. The code then shows them either as a toast or through
 * data.showDesDialogBlock and fails with code 1000. The failure message packs the tip type, title
 * and description into one string separated by "|". A null item fails at once with no tip shown.
 */
package pay.task

import android.content.Context
import app.language2.LanguageManager
import app.task.Task2
import com.landaren.zennorio.commonlib.utils.dpToPx
import com.landaren.zennorio.commonlib.utils.showToast
import com.landaren.zennorio.interfaces.pay.http.entity.GameItemStatus
import com.landaren.zennorio.interfaces.pay.http.entity.GoodItemType

class CheckGoodsPurchasable : Task2<PayParams>() {

    companion object {
        const val CODE_PURCHASE_BLOCKED = 1000
    }

    override val moduleName: String
        get() = "Payment"

    override val taskName: String
        get() = "CheckGoodsPurchasable"

    override fun run(context: Context, data: PayParams) {
        val gameGoodItem = data.gameGoodItem
        if (gameGoodItem == null) {
            // No toast or dialog is shown for a missing item; only the failure is reported.
            fail(CODE_PURCHASE_BLOCKED, "gameGoodItem is null")
            return
        }
        if (!gameGoodItem.canPurchase()) {
            // Left uninitialized on purpose: every branch of the when below assigns both title and
            // des, which the compiler checks before their use.
            var des: String
            var title: String?
            var showTipsType = "show_tips_type_dialog"
            // A subject-less when, so branches are tried top to bottom and the first true one
            // wins; types are matched by comparing against enum names as strings.
            when {
                gameGoodItem.type == GoodItemType.ITEM_TYPE_MONTH_CARD.name -> {
                    title = LanguageManager.formatArgs("good_game_page_monthcard_not_purchasable_dialog_title")
                    // Any month-card status other than BUY_NOT_ALLOWED, including null, falls to
                    // the level-not-allowed text.
                    if (gameGoodItem.status == GameItemStatus.GAME_ITEM_STATUS_BUY_NOT_ALLOWED.name) {
                        des = LanguageManager.formatArgs("good_game_page_monthcard_not_purchasable_over_limit_dialog_content")
                    } else {
                        des = LanguageManager.formatArgs("good_game_page_monthcard_not_purchasable_level_not_allowed_dialog_content")
                    }
                }
                gameGoodItem.type == GoodItemType.ITEM_TYPE_CRYSTAL.name -> {
                    title = LanguageManager.formatArgs("good_game_page_crystal_not_purchasable_dialog_title")
                    // Only TRIGGER_LIMIT gets the limit text; every other crystal status gets the
                    // generic not-purchasable text.
                    if (gameGoodItem.status == GameItemStatus.GAME_ITEM_STATUS_TRIGGER_LIMIT.name) {
                        des = LanguageManager.formatArgs("good_game_page_crystal_trigger_limit_dialog_content")
                    } else {
                        des = LanguageManager.formatArgs("good_game_page_crystal_not_purchasable_dialog_content")
                    }
                    // Crystals switch to a toast, so their title is never displayed and only
                    // appears in the failure message.
                    showTipsType = "show_tips_type_toast"
                }
                gameGoodItem.type == GoodItemType.ITEM_TYPE_DISCOUNT_PACK.name -> {
                    title = LanguageManager.formatArgs("good_game_page_discount_pack_not_purchasable_dialog_title")
                    des = LanguageManager.formatArgs("good_game_page_discount_pack_not_purchasable_dialog_content")
                }
                gameGoodItem.type == GoodItemType.ITEM_TYPE_AVATAR_SUPPLY_PACK.name -> {
                    title = LanguageManager.formatArgs("good_game_page_avatar_supply_pack_not_purchasable_dialog_title")
                    des = LanguageManager.formatArgs("good_game_page_avatar_supply_pack_not_purchasable_dialog_content")
                }
                gameGoodItem.type == GoodItemType.ITEM_TYPE_GACHA_PACK.name -> {
                    title = LanguageManager.formatArgs("good_game_page_gacha_pack_not_purchasable_dialog_title")
                    des = LanguageManager.formatArgs("good_game_page_gacha_pack_not_purchasable_dialog_content")
                }
                // The three UGC battle-pass types share one title and one description.
                gameGoodItem.type == GoodItemType.ITEM_TYPE_UGC_LARGE_BP.name || gameGoodItem.type == GoodItemType.ITEM_TYPE_UGC_SMALL_BP.name || gameGoodItem.type == GoodItemType.ITEM_TYPE_UGC_UPGRADE_BP.name -> {
                    title = LanguageManager.formatArgs("good_game_page_ugc_bp_level_not_allow_tips_dialog_title")
                    des = LanguageManager.formatArgs("good_game_page_ugc_bp_level_not_allow_tips_dialog_content")
                }
                gameGoodItem.type == GoodItemType.ITEM_TYPE_UGC_CRYSTAL.name -> {
                    // A UGC crystal only ever shows a toast, so no title is needed for display.
                    title = ""
                    des = LanguageManager.formatArgs("good_game_page_ugc_crystal_not_purchasable_dialog_content")
                    showTipsType = "show_tips_type_toast"
                }
                else -> {
                    // 默认使用dialog
                    title = LanguageManager.formatArgs("good_game_page_level_not_allow_tips_dialog_title")
                    // Any type not matched above, including a null type, gets the generic level
                    // text shown in a dialog.
                    des = LanguageManager.formatArgs("good_game_page_level_not_allow_tips_dialog_content")
                }
            }
            // Only the two crystal branches reach the toast; all other branches keep the default
            // dialog type.
            if (showTipsType == "show_tips_type_toast") {
                showToast(des)
            } else {
                // The dialog gets the title, the description and 280 dp converted to pixels for
                // the current screen density.
                data.showDesDialogBlock(title, des, 280.dpToPx())
            }
            // For example, a crystal with TRIGGER_LIMIT fails with "show_tips_type_toast|"
            // followed by the crystal title, another "|", then the trigger-limit text.
            fail(CODE_PURCHASE_BLOCKED, "$showTipsType|$title|$des")
        } else {
            // Purchasable items continue with the params untouched.
            success(data)
        }
    }
}
