/*
 * Shows one of two alert dialogs, chosen by the l10nKey parameter, and keeps it so closePage can
 * dismiss it later. Three listed keys give a fixed confirm dialog; any other key gives a pay
 * notice dialog built from two optional parameters. A fixed two-second capture delay replaces the
 * interface default.
 */
package com.landaren.gamecloud.pay.provider.snapshot

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.android.arouter.facade.annotation.Route
import com.landaren.zennorio.interfaces.arouter.IPageProvider
import app.dialog2.MessageRemarkDialog
import app.language2.LanguageManager
import pay.dialog.PayNoticeDialog

@Route(name = "PaymentAlertPageProvider", path = "/paymentAlert/paymentAlert")
class PaymentAlertPageProvider : IPageProvider {
    /**
     * Holds only the most recently shown dialog. closePage dismisses it and resets the field to
     * null.
     */
    private var dialog: DialogInterface? = null

    override fun init(context: Context?) {
        super.init(context)
    }

    override fun buildParams(params: Map<String, String>): Map<String, Any?> {
        return super.buildParams(params)
    }

    override fun openPage(activity: Activity, params: Map<String, Any?>) {
        // Any other Activity type returns here with no dialog shown and the field unchanged.
        val activityContext = activity as? AppCompatActivity ?: return
        // A missing or non-String key becomes an empty string, which lands in the else branch.
        val l10nKey = params["l10nKey"] as? String ?: ""
        when (l10nKey) {
            "common_back", "pay_continue_pay", "comm_dialog_title_tip" -> {
                val noticeDialog = MessageRemarkDialog(activity).apply {
                    setCancelable(false)
                    setTitleRaw(LanguageManager.translate("comm_dialog_title_tip"))
                    setMessage(LanguageManager.translate("launch_game_error"))
                    setCancelText(LanguageManager.translate("common_back"))
                    setEnsureText(LanguageManager.translate("pay_continue_pay"))
                    setCancelVisibleFlag(true)
                    setOnEnsure { dismiss() }
                    setOnCancel { dismiss() }
                }
                noticeDialog.show()
                dialog = noticeDialog
            }
            else -> {
                val noticeDialog = PayNoticeDialog(
                    activity = activityContext,
                    showDontNotice = params["displayDontShowAgain"] as? Boolean ?: true,
                    payAmount = params["noticeAmount"] as? Int ?: 100,
                ).apply {
                    show()
                }
                dialog = noticeDialog
            }
        }
    }

    override fun closePage() {
        dialog?.dismiss()
        dialog = null
    }

    override fun snapshotScanRoots(): List<View> {
        return super.snapshotScanRoots()
    }

    override fun captureDelayMs(): Long {
        return 2_000L
    }

}
