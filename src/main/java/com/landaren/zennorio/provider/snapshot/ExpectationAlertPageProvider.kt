/*
 * Shows one modal dialog chosen from the route parameters and keeps a reference to it so closePage
 * can dismiss it. openPage first tries the routeKey, which maps to an image-tips dialog type and
 * needs an AppCompatActivity. If that shows nothing, it matches the l10nKey by prefix or exact
 * value, ending in a generic message dialog. Every branch stores the dialog it shows in the shared
 * dialog field, so the field only ever holds the most recently shown dialog.
 */
package com.landaren.zennorio.provider.snapshot

import android.app.Activity
import android.content.DialogInterface
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.android.arouter.facade.annotation.Route
import com.landaren.zennorio.commonlib.view.dialog.CountDownMessageDialog
import com.landaren.zennorio.commonlib.view.dialog.ImageTipsDialog
import com.landaren.zennorio.interfaces.arouter.IPageProvider
import config.AppConfig
import app.dialog2.MessageRemarkDialog
import app.language2.LanguageManager

@Route(path = "/expectationAlert/expectationAlert", name = "ExpectationAlertPageProvider")
open class ExpectationAlertPageProvider : IPageProvider {

    @JvmField
    var dialog: DialogInterface? = null

    override fun openPage(activity: Activity, params: Map<String, Any?>) {
        // A missing or non-String routeKey becomes an empty string, which none of the route cases
        // in showByRouteKey match.
        val key = (params["routeKey"] as? String).orEmpty()
        // The route key takes priority. When it shows a dialog, l10nKey is never read.
        if (showByRouteKey(activity, key)) return
        // The default key starts with the weak_network_entrance_game_dialog prefix, so a missing
        // or non-String l10nKey leads to the countdown dialog.
        val l10nKey = params["l10nKey"] as? String ?: "weak_network_entrance_game_dialog_title"
        showByKey(activity, l10nKey)
    }

    override fun closePage() {
        // The safe call makes closePage do nothing when no dialog is held. Clearing the field
        // makes a second call a no-op too.
        dialog?.dismiss()
        dialog = null
    }

    private fun showByKey(activity: Activity, l10nKey: String) {
        // Conditions are checked in order and the first match wins. Most branches use startsWith,
        // so for example "gamepad_bluetooth_conflict_tips_v2" still picks the Bluetooth conflict
        // texts, which are fixed whatever follows the prefix.
        when {
            l10nKey.startsWith("weak_network_entrance_game_dialog") -> {
                // The countdown dialog gets an empty callback, so nothing runs when it finishes.
                val dlg = CountDownMessageDialog(activity, {})
                dlg.show()
                dialog = dlg
            }

            l10nKey.startsWith("gamepad_bluetooth_conflict_tips") -> {
                val dlg = MessageRemarkDialog(activity)
                // Hiding the cancel button leaves the ensure button as the only action.
                dlg.setCancelVisibleFlag(false)
                dlg.setTitleRaw(LanguageManager.formatArgs("gamepad_bluetooth_conflict_tips_title"))
                dlg.setMessage(LanguageManager.formatArgs("gamepad_bluetooth_conflict_tips_content"))
                dlg.setEnsureText(LanguageManager.formatArgs("common_i_know"))
                dlg.show()
                dialog = dlg
            }

            l10nKey.startsWith("performance_issue_tips_dialog") -> {
                val dlg = MessageRemarkDialog(activity)
                dlg.setCancelVisibleFlag(false)
                dlg.setTitleRaw(LanguageManager.formatArgs("performance_issue_tips_dialog_title"))
                dlg.setMessage(LanguageManager.formatArgs("performance_issue_tips_dialog_content"))
                dlg.setEnsureText(LanguageManager.formatArgs("performance_issue_tips_dialog_confirm_button"))
                dlg.show()
                dialog = dlg
            }

            // Unlike the prefix branches, this needs an exact match, and it also turns off
            // cancelling on the dialog.
            l10nKey == "forbidden_dialog_subtitle_oversea" -> {
                val dlg = MessageRemarkDialog(activity)
                dlg.setCancelable(false)
                dlg.setCancelVisibleFlag(false)
                dlg.setTitleRaw(LanguageManager.formatArgs("forbidden_dialog_title"))
                dlg.setMessage(LanguageManager.formatArgs("forbidden_dialog_subtitle_oversea"))
                dlg.setEnsureText(LanguageManager.formatArgs("ok"))
                dlg.show()
                dialog = dlg
            }

            l10nKey.startsWith("credit_not_enough_download_native_game") && activity is AppCompatActivity -> {
                // This needs an AppCompatActivity, so a plain Activity falls through to the generic dialog.
                // showByRouteKey returns false in that case instead.
                val dlg = ImageTipsDialog(
                    activity as AppCompatActivity,
                    imageTipsDialogType = ImageTipsDialog.ImageTipsDialogType.ImageTipsDialogTypeCreditNotEnoughDownloadAlert,
                    primary = {},
                    secondary = {},
                )
                dlg.show()
                dialog = dlg
            }

            l10nKey.startsWith("high_resolution_issue_tips_dialog") -> {
                val dlg = MessageRemarkDialog(activity)
                dlg.setCancelVisibleFlag(false)
                dlg.setTitleRaw(LanguageManager.formatArgs("high_resolution_issue_tips_dialog_title"))
                dlg.setMessage(LanguageManager.formatArgs("high_resolution_issue_tips_dialog_content"))
                dlg.setEnsureText(LanguageManager.formatArgs("high_resolution_issue_tips_dialog_confirm_button"))
                dlg.show()
                dialog = dlg
            }

            // With a plain Activity, "common_i_know" fails this check and reaches the else branch,
            // which uses "common_i_know" for title, message and button alike.
            l10nKey == "common_i_know" && activity is AppCompatActivity -> {
                val dlg = ImageTipsDialog(
                    activity as AppCompatActivity,
                    imageTipsDialogType = ImageTipsDialog.ImageTipsDialogType.ImageTipsDialogTypeBluetoothDisturb,
                    primary = {},
                )
                dlg.show()
                dialog = dlg
            }

            // Here both buttons are shown. AppConfig.isOversea picks which wallet message is
            // formatted.
            l10nKey == "common_goto_charge" -> {
                val dlg = MessageRemarkDialog(activity)
                dlg.setCancelable(false)
                dlg.setTitleRaw(LanguageManager.formatArgs("launcher_title_wallet_insufficient"))
                dlg.setMessage(
                    LanguageManager.formatArgs(
                        if (AppConfig.isOversea) "launcher_content_wallet_insufficient_oversea"
                        else "launcher_content_wallet_insufficient",
                    ),
                )
                dlg.setCancelText(LanguageManager.formatArgs("cancel"))
                dlg.setEnsureText(LanguageManager.formatArgs("common_goto_charge"))
                dlg.setCancelVisibleFlag(true)
                // Both buttons only dismiss the dialog. No other action is attached to either one.
                dlg.setOnEnsure { dlg.dismiss() }
                dlg.setOnCancel { dlg.dismiss() }
                dlg.show()
                dialog = dlg
            }

            else -> {
                // Any unmatched key is formatted for both title and message. For example,
                // "foo_tip" shows formatArgs("foo_tip") twice.
                val dlg = MessageRemarkDialog(activity)
                dlg.setCancelVisibleFlag(false)
                dlg.setTitleRaw(LanguageManager.formatArgs(l10nKey))
                dlg.setMessage(LanguageManager.formatArgs(l10nKey))
                dlg.setEnsureText(LanguageManager.formatArgs("common_i_know"))
                dlg.show()
                dialog = dlg
            }
        }
    }

    private fun showByRouteKey(activity: Activity, routeKey: String): Boolean {
        // For a plain Activity this returns false before the key is even checked, so openPage
        // falls back to the l10nKey path.
        val act = activity as? AppCompatActivity ?: return false
        // The else case returns false from the whole function, so an unknown route key shows
        // nothing here.
        val type = when (routeKey) {
            "expectationAlertWeakNetwork" ->
                ImageTipsDialog.ImageTipsDialogType.ImageTipsDialogTypeWeakNetwork
            "expectationAlertCreditNotEnough" ->
                ImageTipsDialog.ImageTipsDialogType.ImageTipsDialogTypeCreditNotEnoughDownloadAlert
            "expectationAlertNonDomestic" ->
                ImageTipsDialog.ImageTipsDialogType.ImageTipsDialogTypeJaTestWeakNetwork
            "expectationAlertH265NotAvailable" ->
                ImageTipsDialog.ImageTipsDialogType.ImageTipsDialogTypeH264
            "expectationAlertBluetoothDeviceConflict" ->
                ImageTipsDialog.ImageTipsDialogType.ImageTipsDialogTypeBluetoothDisturb
            else -> return false
        }
        // resItem is true only for the two weak-network types and false for the other three.
        val resItem = type == ImageTipsDialog.ImageTipsDialogType.ImageTipsDialogTypeWeakNetwork ||
            type == ImageTipsDialog.ImageTipsDialogType.ImageTipsDialogTypeJaTestWeakNetwork
        val dlg = ImageTipsDialog(
            act,
            imageTipsDialogType = type,
            resItem = resItem,
            primary = {},
            secondary = if (type == ImageTipsDialog.ImageTipsDialogType.ImageTipsDialogTypeCreditNotEnoughDownloadAlert) {
                {}
            } else {
                null
            },
        )
        dlg.show()
        dialog = dlg
        // Returning true tells openPage to skip the l10nKey handling.
        return true
    }
}
