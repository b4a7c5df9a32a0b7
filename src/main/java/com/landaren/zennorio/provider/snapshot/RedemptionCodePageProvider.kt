/*
 * Shows one of two cdkey dialogs on the host activity, chosen by the "l10nKey" param. The dialogs
 * are kept in fields so that closePage can dismiss them later. A host that is not an
 * AppCompatActivity shows nothing. Delay, params and scan roots fall through to the interface
 * defaults.
 */
package com.landaren.zennorio.provider.snapshot

import android.app.Activity
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.android.arouter.facade.annotation.Route
import com.landaren.zennorio.interfaces.arouter.IPageProvider
import cdkey.ui.CDKeyExchangeDialog
import cdkey.ui.ExchangeSuccessDialog

/**
 * 兑换码 dialog provider。
 *
 * - openPage 按 l10nKey 选择：兑换成功相关的 key 打开 [ExchangeSuccessDialog]，
 *   其余打开 [CDKeyExchangeDialog]。
 * - captureDelayMs 使用默认值。
 */
@Route(path = "/redemptionCode/redemptionCode", name = "RedemptionCodePageProvider")
class RedemptionCodePageProvider : IPageProvider {

    /**
     * Each field holds only the latest dialog of its kind, so a second openPage before closePage
     * replaces the reference.
     */
    private var dialog: CDKeyExchangeDialog? = null
    private var successDialog: ExchangeSuccessDialog? = null

    override fun captureDelayMs(): Long = super.captureDelayMs()

    override fun buildParams(argsMap: Map<String, String>): Map<String, Any?> {
        return super.buildParams(argsMap)
    }

    override fun openPage(activity: Activity, params: Map<String, Any?>) {
        val hostActivity = activity as? AppCompatActivity ?: return
        // A missing or non-String key becomes empty. An empty key takes the else branch and skips
        // previewL10nKey.
        val l10nKey = params["l10nKey"] as? String ?: ""

        if (l10nKey == "app_cdkey_success_title" || l10nKey == "app_cdkey_success_msg") {
            successDialog = ExchangeSuccessDialog(hostActivity)
            successDialog?.show()
        } else {
            dialog = CDKeyExchangeDialog(hostActivity)
            dialog?.show()
            // 非空时把 l10nKey 交给 dialog
            if (l10nKey.isNotEmpty()) dialog?.previewL10nKey(l10nKey)
        }
    }

    /**
     * Both dialogs are dismissed because either one may be open. Nulling the fields makes a
     * repeated call do nothing.
     */
    override fun closePage() {
        dialog?.dismiss()
        dialog = null
        successDialog?.dismiss()
        successDialog = null
    }

    override fun snapshotScanRoots(): List<View> {
        return super.snapshotScanRoots()
    }
}
