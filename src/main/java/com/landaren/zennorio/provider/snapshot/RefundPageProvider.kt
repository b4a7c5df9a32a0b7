/*
 * Builds a RefundDialog from params and shows it through PopupManager. closePage dismisses it
 * through PopupManager too, using the stored reference. Missing or mistyped params get defaults:
 * notificationId becomes 0, createAt becomes the current time in seconds, and the message is
 * mocked from l10nKey.
 */
package com.landaren.zennorio.provider.snapshot

import android.app.Activity
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.android.arouter.facade.annotation.Route
import com.landaren.zennorio.interfaces.NotificationMsg
import com.landaren.zennorio.interfaces.arouter.IPageProvider
import cdkey.ui.RefundDialog
import app.dialog.PopupManager

/**
 * 退款弹窗 provider。
 *
 * - notificationId / l10nKey / notificationMsg / createAt 从 params 读取。
 * - 未传入 notificationMsg 时按 l10nKey 构造模拟消息。
 */
@Route(path = "/refund/refund", name = "RefundPageProvider")
class RefundPageProvider : IPageProvider {

    private var popup: RefundDialog? = null

    override fun captureDelayMs(): Long = super.captureDelayMs()

    override fun buildParams(argsMap: Map<String, String>): Map<String, Any?> {
        return super.buildParams(argsMap)
    }

    override fun openPage(activity: Activity, params: Map<String, Any?>) {
        val hostActivity = activity as? AppCompatActivity ?: return
        // The cast only accepts a boxed Long. An Int value fails the cast, so the id falls back to
        // 0L.
        val notificationId = (params["notificationId"] as? Long) ?: 0L
        val l10nKey = params["l10nKey"] as? String ?: ""

        // 未传入 NotificationMsg 时按 l10nKey 模拟
        val msg = (params["notificationMsg"] as? NotificationMsg) ?: mockMsgForKey(l10nKey)
        // The fallback converts milliseconds to seconds. For example, 1700000000123 ms gives
        // 1700000000.
        val createAt = (params["createAt"] as? Long) ?: (System.currentTimeMillis() / 1000L)

        val popup = RefundDialog(hostActivity, notificationId, msg, createAt)
        this.popup = popup
        PopupManager.show(popup)
    }

    override fun closePage() {
        popup?.let { PopupManager.dismiss(it) }
        popup = null
    }

    override fun snapshotScanRoots(): List<View> {
        return super.snapshotScanRoots()
    }

    /**
     * 按 l10nKey 后缀 `_(\d+)` 提取 funcType（取不到时为 7），构造模拟 [NotificationMsg]。
     * cloud_coin_duration / zennorio_wallet_play_card / home_wallet_remain_day 按钱包类型构造。
     */
    private fun mockMsgForKey(l10nKey: String): NotificationMsg {
        // find matches anywhere in the key. For example, "refund_reason_type_12" yields 12, while
        // "home" or digits too large for an Int yield 7.
        val match = FUNC_TYPE_REGEX.find(l10nKey)
        val rawFromKey = match?.groupValues?.getOrNull(1)?.toIntOrNull() ?: 7
        // Wallet keys set the second and third arguments to 4 and 7L. Every other key sets them to
        // 1 and 300L.
        val isWallet = l10nKey == "cloud_coin_duration" ||
            l10nKey == "zennorio_wallet_play_card" ||
            l10nKey == "home_wallet_remain_day"
        return NotificationMsg(
            "",
            if (isWallet) 4 else 1,
            if (isWallet) 7L else 300L,
            0L,
            0L,
            rawFromKey,
            "",
            false,
        )
    }

    companion object {
        /**
         * Kept in the companion so the pattern is compiled once and not on every mockMsgForKey
         * call.
         */
        val FUNC_TYPE_REGEX = Regex("(?:reward_title|refund_reason_type)_(\\d+)")
    }
}
