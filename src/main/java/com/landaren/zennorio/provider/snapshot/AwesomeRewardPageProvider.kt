package com.landaren.zennorio.provider.snapshot

import android.app.Activity
import androidx.appcompat.app.AppCompatActivity
import app.dialog.PopupManager
import cdkey.ui.GiftRewardDialog
import com.alibaba.android.arouter.facade.annotation.Route
import com.landaren.zennorio.interfaces.NotificationMsg
import com.landaren.zennorio.interfaces.arouter.IPageProvider
import com.landaren.zennorio.interfaces.pay.http.entity.GoodItemType
import org.json.JSONObject

/**
 * Snapshot provider for the gift reward popup ([GiftRewardDialog]).
 *
 * Inputs (all optional via `params`):
 *  - `notificationId` (Long): passed to the popup, defaults to 0.
 *  - `l10nKey`        (String): passed to the popup; also selects the mock message
 *    when no real message is passed in.
 *  - `notificationMsg`(NotificationMsg): if supplied, it is shown instead of a mock message.
 *
 * The snapshot delay is 2000ms.
 */
@Route(path = "/awesomeReward/awesomeReward", name = "AwesomeRewardPageProvider")
class AwesomeRewardPageProvider : IPageProvider {

    private var popup: GiftRewardDialog? = null

    /**
     * Maps a purchase tip l10n key to its `ITEM_TYPE_*` goods item type.
     */
    private fun goodsItemTypeForKey(key: String): GoodItemType? = when (key) {
        "notification_dialog_buy_gacha_pack_tips" ->
            GoodItemType.ITEM_TYPE_GACHA_PACK

        "notification_dialog_buy_month_card_tips" ->
            GoodItemType.ITEM_TYPE_MONTH_CARD

        "notification_dialog_buy_crystal_tips" ->
            GoodItemType.ITEM_TYPE_CRYSTAL

        "notification_dialog_buy_ugc_crystal_tips" ->
            GoodItemType.ITEM_TYPE_UGC_CRYSTAL

        "notification_dialog_buy_discount_pack_tips" ->
            GoodItemType.ITEM_TYPE_DISCOUNT_PACK

        "notification_dialog_buy_small_bp_tips" ->
            GoodItemType.ITEM_TYPE_SMALL_BP

        "notification_dialog_buy_large_bp_tips" ->
            GoodItemType.ITEM_TYPE_LARGE_BP

        "notification_dialog_buy_upgrade_bp_tips" ->
            GoodItemType.ITEM_TYPE_UPGRADE_BP

        "notification_dialog_buy_avatar_supply_pack_tips" ->
            GoodItemType.ITEM_TYPE_AVATAR_SUPPLY_PACK

        "notification_dialog_buy_ugc_small_bp_tips" ->
            GoodItemType.ITEM_TYPE_UGC_SMALL_BP

        "notification_dialog_buy_ugc_large_bp_tips" ->
            GoodItemType.ITEM_TYPE_UGC_LARGE_BP

        "notification_dialog_buy_ugc_upgrade_bp_tips" ->
            GoodItemType.ITEM_TYPE_UGC_UPGRADE_BP

        else -> null
    }

    /**
     * Builds a sample [NotificationMsg] for the given l10n key.
     *
     * Purchase tip keys get a cloud coin message whose extra JSON carries the
     * `item_type`; all other keys are matched by prefix. Unknown keys fall back to
     * a 300 cloud coin message.
     */
    private fun mockMsgForKey(key: String): NotificationMsg {
        // Purchase keys are matched exactly and return early, so the prefix rules below never see
        // them. The item type is stored in the extra JSON by enum name, e.g.
        // {"item_type":"ITEM_TYPE_CRYSTAL"}.
        goodsItemTypeForKey(key)?.let { itemType ->
            return NotificationMsg(
                "Cloud Coin", 1, 300L, 0L, 0L, 13,
                JSONObject().put("item_type", itemType.name).toString(),
                false,
            )
        }
        // Matching is by prefix, so a key with any suffix still selects its branch, and the first
        // matching branch wins. A new prefix that is itself a prefix of an existing one must go
        // after that branch, or it will capture those keys.
        return when {
            key.startsWith("gifted_msg_free_time_title") -> NotificationMsg(
                "Free Time", 2, 60L, 0L, 0L, 13, "", false,
            )

            key.startsWith("gifted_msg_play_card_title") -> NotificationMsg(
                "Play Card", 4, 30L, 0L, 0L, 13, "", false,
            )

            key.startsWith("gifted_msg_trial_play_card_title") -> NotificationMsg(
                "Trial Play Card", 6, 30L, 0L, 0L, 13, "", false,
            )

            key.startsWith("gifted_partial_over_msg_play_card") -> NotificationMsg(
                "Play Card", 4, 20L, 0L, 10L, 13, "", false,
            )

            key.startsWith("gifted_partial_over_msg_cloud_coin") -> NotificationMsg(
                "Cloud Coin", 1, 200L, 0L, 100L, 13, "", false,
            )

            key.startsWith("gifted_partial_over_msg_freetime") -> NotificationMsg(
                "Free Time", 2, 200L, 0L, 100L, 13, "", false,
            )

            key.startsWith("over_msg_cloud_coin_all_over") -> NotificationMsg(
                "Cloud Coin", 1, 0L, 300L, 0L, 13, "", false,
            )

            key.startsWith("over_msg_cloud_coin_partial_over") -> NotificationMsg(
                "Cloud Coin", 1, 200L, 100L, 0L, 13, "", false,
            )

            key.startsWith("over_msg_free_time_all_over") -> NotificationMsg(
                "Free Time", 2, 0L, 60L, 0L, 13, "", false,
            )

            key.startsWith("over_msg_free_time_partial_over") -> NotificationMsg(
                "Free Time", 2, 200L, 100L, 0L, 13, "", false,
            )

            key.startsWith("over_msg_play_card_all_over") -> NotificationMsg(
                "Play Card", 4, 0L, 30L, 0L, 13, "", false,
            )

            key.startsWith("over_msg_play_card_partial_over") -> NotificationMsg(
                "Play Card", 4, 20L, 10L, 0L, 13, "", false,
            )

            key.startsWith("zero_gift") -> NotificationMsg(
                "Cloud Coin", 1, 0L, 0L, 0L, 13, "", false,
            )

            else -> NotificationMsg(
                "Cloud Coin", 1, 300L, 0L, 0L, 13, "", false,
            )
        }
    }

    override fun openPage(activity: Activity, params: Map<String, Any?>) {
        // A host that is not an AppCompatActivity opens nothing and leaves the popup field as it
        // was.
        val hostActivity = activity as? AppCompatActivity ?: return
        // Only a boxed Long is accepted. An Int such as 5 fails the `as? Long` cast and becomes 0.
        val notificationId = (params["notificationId"] as? Long) ?: 0L
        // A missing or non-String key becomes "". That key matches no rule and gets the default
        // 300 cloud coin message with no item_type.
        val l10nKey = (params["l10nKey"] as? String) ?: ""
        // `params` passes the real [NotificationMsg] (optional), otherwise fall back to mock
        val msg = params["notificationMsg"] as? NotificationMsg ?: mockMsgForKey(l10nKey)
        popup = GiftRewardDialog(
            hostActivity,
            notificationId,
            msg,
            l10nKey,
        )
        PopupManager.show(popup!!)
    }

    override fun closePage() {
        // Clearing the field after dismissing makes a second closePage call, or one with no prior
        // openPage, a no-op.
        popup?.let { PopupManager.dismiss(it) }
        popup = null
    }

    override fun captureDelayMs(): Long = 2000
}
