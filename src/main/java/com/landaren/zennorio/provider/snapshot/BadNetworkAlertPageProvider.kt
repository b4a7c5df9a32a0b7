package com.landaren.zennorio.provider.snapshot

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.R.id as IdResources
import app.R.id as ViewIds
import app.language2.LanguageManager
import app.launch.task.BadNetworkDialog
import com.alibaba.android.arouter.facade.annotation.Route
import com.landaren.zennorio.interfaces.arouter.IPageProvider
import com.landaren.gamecloud.playcenter.bean.DispatchNetworkInfo
import com.landaren.gamecloud.playcenter.bean.NetworkInfo

/**
 * Snapshot provider for the bad-network alert (`BadNetworkDialog`).
 *
 * The dialog is filled with fixed network data. If `l10nKey` is
 * `zennorio_bad_network_switch_area`, the buttons read "retest" / "switch area" and
 * the close button is shown; otherwise they read "cancel" / "retest" without it.
 */
@Route(path = "/badNetworkAlert/badNetworkAlert", name = "BadNetworkAlertPageProvider")
class BadNetworkAlertPageProvider : IPageProvider {

    private var dialog: Dialog? = null

    override fun openPage(activity: Activity, params: Map<String, Any?>) {
        // Without an AppCompatActivity host, no dialog is shown and the dialog field is left
        // unchanged.
        val hostActivity = activity as? AppCompatActivity ?: return
        val l10nKey = (params["l10nKey"] as? String) ?: ""

        // Fixed network data for the snapshot.
        val fakeTaskRQ = DispatchNetworkInfo(
            NetworkInfo(180L, 0.0, 512.0),
            NetworkInfo(100L, 0.0, 1024.0 * 1),
            NetworkInfo(60L, 0.0, 1024.0 * 2),
            "snapshot",
            "snapshot",
        )

        // This is an exact comparison. Any other key, including "", gets the cancel/retest buttons
        // without the close button.
        val isSwitchArea = l10nKey == "zennorio_bad_network_switch_area"
        val dlg = BadNetworkDialog(
            hostActivity,
            fakeTaskRQ,
        ).apply {
            if (isSwitchArea) {
                setCancelText(LanguageManager.getText("zennorio_bad_network_retest", ""))
                setEnsureText(LanguageManager.getText("zennorio_bad_network_switch_area", ""))
                setShowClose(true)
            } else {
                setCancelText(LanguageManager.getText("cancel"))
                setEnsureText(LanguageManager.getText("zennorio_bad_network_retest"))
                setShowClose(false)
            }
            // Neither the back key nor an outside touch can cancel it, so the dialog stays up
            // until closePage.
            setCancelable(false)
            show()
        }

        // This runs after show() because a Dialog's onCreate, where content views are usually set,
        // runs inside the first show(). Before that, findViewById can return null.
        tagTargetView(dlg, l10nKey)
        dialog = dlg
    }

    /**
     * Sets the content description `l10n:<l10nKey>` on the view that shows the given
     * l10n key. Unknown keys, or views that `findViewById` can't find, are left untagged.
     */
    private fun tagTargetView(dlg: Dialog, l10nKey: String) {
        // Only the view for the given key is tagged. A key not listed here, such as "cancel",
        // leaves every view untagged.
        val target: View? = when (l10nKey) {
            "zennorio_title_bad_network" ->
                dlg.findViewById<TextView>(IdResources.titleTv)

            "zennorio_bad_network_min_requirement" ->
                dlg.findViewById<TextView>(ViewIds.mTvMinRequirementHeader)

            "zennorio_bad_network_recommend_requirement" ->
                dlg.findViewById<TextView>(ViewIds.mTvRecommendRequirementHeader)

            "zennorio_bad_network_test_value" ->
                dlg.findViewById<TextView>(ViewIds.mTvTestValueHeader)

            "zennorio_bad_network_speed" ->
                dlg.findViewById<TextView>(ViewIds.mTvSpeedLabel)

            // Both keys are shown on the confirm button.
            "zennorio_bad_network_retest" ->
                dlg.findViewById<TextView>(IdResources.tv_dialog_ensure)

            "zennorio_bad_network_switch_area" ->
                dlg.findViewById<TextView>(IdResources.tv_dialog_ensure)

            "desc_badnetwork_alert" ->
                dlg.findViewById<TextView>(ViewIds.tvDesc)

            else -> null
        }
        target?.contentDescription = "l10n:$l10nKey"
    }

    override fun closePage() {
        // Nulling the field after dismissing makes repeated closePage calls no-ops.
        dialog?.dismiss()
        dialog = null
    }
}
