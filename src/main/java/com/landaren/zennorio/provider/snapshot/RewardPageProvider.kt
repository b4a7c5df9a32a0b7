/*
 * Shows a reward dialog for a snapshot route and chooses its message from the route params.
 * openPage uses a passed NotificationMsg if there is one; otherwise mockMsgForKey builds one from
 * l10nKey. It shows the dialog through PopupManager and keeps it in popup so closePage can dismiss
 * it later. For the two game coin keys, it also tags a TextView with the key after the dialog is
 * shown. Capture waits 2000 ms.
 */
package com.landaren.zennorio.provider.snapshot

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.dialog.PopupManager
import app.language2.LanguageManager
import cdkey.ui.RewardDialog
import res.R
import com.alibaba.android.arouter.facade.annotation.Route
import com.landaren.zennorio.interfaces.NotificationMsg
import com.landaren.zennorio.interfaces.arouter.IPageProvider

@Route(
    name = "RewardPageProvider",
    path = "/reward/reward"
)
class RewardPageProvider : IPageProvider {

    /**
     * Holds the shown dialog from openPage until closePage, and is null when nothing is open.
     */
    private var popup: RewardDialog? = null

    override fun init(context: Context?) {
        super.init(context)
    }

    override fun buildParams(params: Map<String, String>): Map<String, Any?> {
        return super.buildParams(params)
    }

    override fun openPage(activity: Activity, params: Map<String, Any?>) {
        // Any activity that is not an AppCompatActivity returns here, and no dialog is shown.
        val act = activity as? AppCompatActivity ?: return

        // A missing value, or a value of any type other than Long (an Int, say), falls back to 0L.
        val notificationId = (params["notificationId"] as? Long) ?: 0L
        val l10nKey = (params["l10nKey"] as? String) ?: ""

        // A passed message takes precedence; an absent or empty l10nKey ends at the default cloud
        // coin message.
        val notificationMsg = (params["notificationMsg"] as? NotificationMsg)
            ?: mockMsgForKey(l10nKey)

        popup = RewardDialog(act, notificationId, notificationMsg)
        // The dialog cannot be null here, because it was assigned on the previous line.
        PopupManager.show(popup!!)

        // post defers the lookup until the queued work after show has run. For example,
        // "game_coin_cn" sets the content description to "l10n:game_coin_cn".
        if (l10nKey == "game_coin_global" || l10nKey == "game_coin_cn") {
            popup?.getWindow()?.getDecorView()?.post({
                // If the layout has no mTvOver view, tv is null and nothing is tagged.
                val tv = popup?.getWindow()?.getDecorView()?.findViewById<TextView>(R.id.mTvOver)
                tv?.setContentDescription("l10n:$l10nKey")
            })
        }
    }

    /**
     * Checks run in this order: the reward_title_ prefix, then exact keys, then the zero_gift and
     * format_reward_dialog_play_card prefixes, then the default. For example, "reward_title_3"
     * gives reward type 3.
     */
    private fun mockMsgForKey(l10nKey: String): NotificationMsg {
        if (l10nKey.startsWith("reward_title_")) {
            // A suffix that is not a number, such as "reward_title_x", falls back to 2.
            val rewardType = l10nKey.removePrefix("reward_title_").toIntOrNull() ?: 2
            return NotificationMsg("", 1, 300, 0, 0, rewardType, "", false)
        }
        // The two transfer keys differ from the plain play card entries only in the last argument,
        // true. Both game coin keys share the partial over mock.
        when (l10nKey) {
            "common_free_time",
            "format_free_time_min" -> return NotificationMsg("Free Time", 2, 60, 0, 0, 1, "", false)
            "zennorio_wallet_play_card" -> return NotificationMsg("Play Card", 4, 30, 0, 0, 1, "", false)
            "zennorio_trial_play_card" -> return NotificationMsg("Trial Play Card", 6, 30, 0, 0, 1, "", false)
            "notification_transfer_trial_playcard_when_have_playcard_text" ->
                return NotificationMsg("Trial Play Card", 6, 30, 0, 0, 1, "",
                    true)
            "notification_transfer_trial_playcard_without_playcard_text" ->
                return NotificationMsg("Play Card", 4, 30, 0, 0, 1, "",
                    true)
            "over_msg_cloud_coin_all_over" -> return overMock(1, 0, 300)
            "over_msg_free_time_all_over" -> return overMock(2, 0, 60)
            "over_msg_play_card_all_over" -> return overMock(4, 0, 30)
            "over_msg_cloud_coin_duration_partial_over",
            "game_coin_global",
            "game_coin_cn" -> return overMock(1, 200, 100)
            "over_msg_free_time_partial_over" -> return overMock(2, 200, 100)
            "over_msg_play_card_partial_over" -> return overMock(4, 20, 10)
            "gifted_partial_over_msg_cloud_coin" -> return giftedOverMock(1, 200, 100)
            "gifted_partial_over_msg_freetime" -> return giftedOverMock(2, 200, 100)
            "gifted_partial_over_msg_play_card" -> return giftedOverMock(4, 20, 10)
        }
        // These prefix checks only run for keys that no exact case above has matched.
        if (l10nKey.startsWith("zero_gift")) {
            return NotificationMsg("Cloud Coin", 1, 0, 0, 0, 1, "", false)
        }
        if (l10nKey.startsWith("format_reward_dialog_play_card")) {
            return NotificationMsg("Play Card", 4, 30, 0, 0, 1, "", false)
        }
        return NotificationMsg("Cloud Coin", 1, 300, 0, 0, 1, "", false)
    }

    /**
     * The title is the translation of "reward_title_2". partialTime goes in the fourth position.
     */
    private fun overMock(rewardType: Int, usedTime: Long, partialTime: Long): NotificationMsg {
        return NotificationMsg(
            LanguageManager.translate("reward_title_2"),
            rewardType, usedTime, partialTime, 0, 1, "", false
        )
    }

    /**
     * Unlike overMock, this puts partialTime in the fifth position and leaves the fourth at 0.
     */
    private fun giftedOverMock(rewardType: Int, usedTime: Long, partialTime: Long): NotificationMsg {
        return NotificationMsg(
            LanguageManager.translate("reward_title_2"),
            rewardType, usedTime, 0, partialTime, 1, "", false
        )
    }

    override fun snapshotScanRoots(): List<View> {
        return super.snapshotScanRoots()
    }

    override fun captureDelayMs(): Long = 2000L

    /**
     * The dialog is dismissed through PopupManager, which also showed it. Clearing popup makes a
     * repeated close do nothing.
     */
    override fun closePage() {
        popup?.let { PopupManager.dismiss(it) }
        popup = null
    }
}
