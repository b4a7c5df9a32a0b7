/*
 * Shows a gift popup using the Notification passed in params or, when none is given, a locally
 * built one. That fallback notification carries JSON serialized from a NotificationMsg whose
 * values depend on the l10nKey. The shown dialog is stored so closePage can dismiss it and clear
 * the reference.
 */
package com.landaren.gamecloud.playcenter.provider.snapshot

import android.app.Activity
import com.alibaba.android.arouter.facade.annotation.Route
import com.landaren.zennorio.interfaces.Notification
import com.landaren.zennorio.interfaces.NotificationMsg
import com.landaren.zennorio.interfaces.arouter.IPageProvider
import notification.GiftPopupDialog
import app.util2.JsonParser2

@Route(path = "/inGameReward/inGameReward", name = "InGameRewardPageProvider")
class InGameRewardPageProvider : IPageProvider {
    @JvmField
    var dialog: GiftPopupDialog? = null

    /**
     * Unlike the reconnect and error providers, any Activity is accepted here, with no
     * AppCompatActivity check.
     */
    override fun openPage(activity: Activity, params: Map<String, Any?>) {
        val key = params["l10nKey"] as? String ?: ""
        // A missing or wrongly typed notification entry falls back to the built one.
        val notification = (params["notification"] as? Notification) ?: mockNotification(key)
        val d = GiftPopupDialog(activity, notification)
        dialog = d
        d.show()
    }

    override fun closePage() {
        dialog?.dismiss()
        dialog = null
    }

    /**
     * Only the trial-play-card key sets the second and third fields to 5 and 60L; any other key,
     * including a missing one, gives 1 and 300L. The message is serialized with JsonParser2 and
     * wrapped with id 0.
     */
    private fun mockNotification(key: String): Notification {
        val isAuthCard = key == "pop_up_trial_play_card_notification_content"
        val mockData = NotificationMsg(
            "回归赠礼",
            (if (isAuthCard) 5 else 1),
            (if (isAuthCard) 60L else 300L),
            0L,
            0L,
            1,
            "",
            false,
        )
        return Notification(
            id = 0,
            msg = JsonParser2.toJson(mockData),
        )
    }
}
