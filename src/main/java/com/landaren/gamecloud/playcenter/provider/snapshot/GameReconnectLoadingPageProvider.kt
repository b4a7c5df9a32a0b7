/*
 * Shows a reconnect dialog on an AppCompatActivity, starts its countdown with a scenario picked
 * from the l10nKey parameter, and keeps the dialog in a field so closePage can dismiss it and
 * clear the reference.
 */
package com.landaren.gamecloud.playcenter.provider.snapshot

import android.app.Activity
import androidx.appcompat.app.AppCompatActivity
import app.playcenter.ReconnectDialog
import com.alibaba.android.arouter.facade.annotation.Route
import com.landaren.zennorio.interfaces.arouter.IPageProvider

@Route(path = "/gameReconnectLoading/gameReconnectLoading", name = "GameReconnectLoadingPageProvider")
class GameReconnectLoadingPageProvider : IPageProvider {
    @JvmField
    var dialog: ReconnectDialog? = null

    override fun openPage(activity: Activity, params: Map<String, Any?>) {
        // Any other activity type returns at once, so nothing is shown and dialog keeps its
        // previous value.
        val appCompatActivity = activity as? AppCompatActivity ?: return
        // A missing or non-string l10nKey becomes an empty string, which maps to -1 below.
        val key = params["l10nKey"] as? String ?: ""
        // 1：自动重连场景，-1：其他重连场景
        val scenario = if (key == "play_center_auto_reconnect") 1 else -1
        val d = ReconnectDialog(appCompatActivity, 3)
        d.show()
        d.startCountdown(scenario, 20)
        dialog = d
    }

    override fun closePage() {
        dialog?.dismiss()
        // Clearing the reference makes a second closePage do nothing.
        dialog = null
    }
}
