/*
 * Shows a blocking notice dialog for a routed page and takes it down again. openPage builds a
 * MessageRemarkDialog from translated text and stores it in dialog before showing it, and
 * closePage later dismisses that stored instance and clears the field. The params map is never
 * read.
 */
package com.landaren.zennorio.provider.snapshot

import android.app.Activity
import android.content.Context
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.landaren.zennorio.interfaces.arouter.IPageProvider
import app.dialog2.MessageRemarkDialog
import app.language2.LanguageManager

@Route(name = "GameMessagePageProvider", path = "/gameMessage/gameMessage")
class GameMessagePageProvider : IPageProvider {

    /**
     * Set by openPage and cleared only by closePage, so it stays set after a button has dismissed
     * the dialog.
     */
    private var dialog: MessageRemarkDialog? = null

    override fun buildParams(querys: Map<String, String>): Map<String, Any?> =
        super.buildParams(querys)

    override fun captureDelayMs(): Long = super.captureDelayMs()

    override fun snapshotScanRoots(): List<View> = super.snapshotScanRoots()

    override fun openPage(activity: Activity, params: Map<String, Any?>) {
        MessageRemarkDialog(activity).apply {
            setTitleRaw(LanguageManager.translate("dialog_game_need_patch_title"))
            message = LanguageManager.translate("dialog_game_need_patch_message")
            setEnsureText(LanguageManager.translate("dialog_game_need_patch_confirm"))
            setCancelText(LanguageManager.translate("dialog_game_need_patch_cancel"))
            setForceVertical(true)
            setOnCancel { dismiss() }
            setOnEnsure { dismiss() }
            setCancelable(false)
            // Stored before show() so that closePage can reach this instance.
            dialog = this
            show()
        }
    }

    override fun closePage() {
        dialog?.dismiss()
        dialog = null
    }

    override fun init(context: Context?) = super.init(context)

}
