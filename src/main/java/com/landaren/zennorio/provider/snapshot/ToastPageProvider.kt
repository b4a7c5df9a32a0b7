/*
 * Shows a toast for snapshot capture, with text chosen from the route params, and dismisses it on
 * closePage. The capture delay is 500 ms. The play card limit key is filled in with a fixed day
 * count from the companion object.
 */
package com.landaren.zennorio.provider.snapshot

import android.app.Activity
import android.content.Context
import android.view.View
import app.language2.LanguageManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.landaren.zennorio.commonlib.utils.dismissToast
import com.landaren.zennorio.commonlib.utils.showToast
import com.landaren.zennorio.interfaces.arouter.IPageProvider

@Route(
    name = "ToastPageProvider",
    path = "/toast/toast"
)
class ToastPageProvider : IPageProvider {

    override fun init(context: Context?) {
        super.init(context)
    }

    override fun buildParams(params: Map<String, String>): Map<String, Any?> {
        return super.buildParams(params)
    }

    override fun openPage(activity: Activity, params: Map<String, Any?>) {
        val l10nKey = params["l10nKey"] as? String
        // Text is chosen in this order: the over limit key formatted with the day count, any other
        // non-empty key translated, and otherwise the message param.
        val text: String = if (l10nKey != null && l10nKey == "pay_card_time_over_limit_toast") {
            LanguageManager.format(l10nKey, *arrayOf<Any>(SNAPSHOT_PLAY_CARD_LIMIT_DAYS))
        } else if (!l10nKey.isNullOrEmpty()) {
            LanguageManager.translate(l10nKey)
        } else {
            // A missing or empty l10nKey lands here; without a String message, the network error
            // text is shown.
            params["message"] as? String
                ?: LanguageManager.translate("net_error_message_toast")
        }
        showToast(text, duration = 1)
    }

    override fun snapshotScanRoots(): List<View> {
        return super.snapshotScanRoots()
    }

    override fun captureDelayMs(): Long = 500L

    override fun closePage() {
        dismissToast()
    }

    companion object {
        /**
         * This is the format argument for "pay_card_time_over_limit_toast", so that text is built
         * with 180.
         */
        private const val SNAPSHOT_PLAY_CARD_LIMIT_DAYS = 180
    }
}
