/*
 * Shows one of three localized tooltips pointing at an invisible 2x2 anchor view added to the
 * window's decor view. openPage adds and positions the anchor on one posted pass, then picks the
 * tooltip by l10nKey on a second posted pass. Each show method builds its text and stores the
 * popup, and closePage dismisses the popup and removes the anchor.
 */
package com.landaren.zennorio.provider.snapshot

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.PopupWindow
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.landaren.zennorio.commonlib.utils.colorToHex
import com.landaren.zennorio.interfaces.arouter.IPageProvider
import app.language2.LanguageManager
import res.R
import ui.tooltip.TooltipPopup
import app.web.HtmlText

@Route(path = "/overlayBubble/overlayBubble", name = "OverlayBubblePageProvider")
class OverlayBubblePageProvider : IPageProvider {
    private var anchorView: View? = null
    private var popupWindow: PopupWindow? = null

    override fun openPage(activity: Activity, params: Map<String, Any?>) {
        val l10nKey = params["l10nKey"] as? String ?: ""
        val decor = activity.window.decorView as? ViewGroup ?: return
        val anchor = View(activity)
        // Posting moves the work to a later UI pass, so decor width and height are read after the
        // current layout instead of inside openPage.
        decor.post {
            val anchorSize = 2
            decor.addView(anchor, FrameLayout.LayoutParams(anchorSize, anchorSize, 0))
            // The anchor sits at the horizontal center and 65% of the way down, so a 1080 by 2400
            // decor puts it at x 540, y 1560.
            anchor.x = decor.width / 2f
            anchor.y = decor.height * 0.65f
            anchorView = anchor

            // The second post waits until the anchor has been added before a popup is built
            // against it.
            anchor.post {
                // Only the two exact keys get their own tips. Any other key, including the empty
                // default, falls through to the queue description tip.
                when (l10nKey) {
                    "home_wallet_coin_duration_des" -> showCoinDurationTip(activity, anchor)
                    "enqueue_dialog_speedup_tips" -> showSpeedupTip(activity, anchor)
                    else -> showQueueDesTip(activity, anchor, l10nKey)
                }
            }
        }
    }

    private fun showCoinDurationTip(activity: Activity, anchor: View) {
        // The colors become hex strings because they are passed as translation arguments alongside
        // 60, 30 and 10. The first two pairs use white_alpha_100 and the third uses text_brand_2,
        // and the translated HTML is then turned into spanned text.
        val green = colorToHex(ContextCompat.getColor(activity, R.color.white_alpha_100))
        val gray = colorToHex(ContextCompat.getColor(activity, R.color.text_brand_2))
        val des = HtmlText.toSpanned(
            LanguageManager.translate(
                "home_wallet_coin_duration_des",
                green, 60,
                green, 30,
                gray, 10
            )
        )
        // All three tooltips share position 3, padding 12, corner radius 10, a black_alpha_80
        // background and a transparent stroke. This one differs with a 180 dp width cap and a
        // 17.32 by 6 arrow.
        popupWindow = TooltipPopup.createPopup(
            baseView = anchor,
            tip = des,
            position = 3,
            paddingStart = 12,
            paddingTop = 12,
            paddingEnd = 12,
            paddingBottom = 12,
            maxWidthDp = 180,
            marginStart = 4f,
            arrowWidth = 17.32f,
            arrowHeight = 6f,
            cornerRadius = 10f,
            colorBg = R.color.black_alpha_80,
            colorStroke = R.color.transparent
        )
    }

    private fun showQueueDesTip(activity: Activity, anchor: View, l10nKey: String) {
        // Any key other than the exact position key, such as the empty default, shows the
        // waiting-time description.
        val tipKey = if (l10nKey == "queue_dialog_waiting_position_description_tooltip")
            "queue_dialog_waiting_position_description_tooltip" else "queue_dialog_waiting_time_description_tooltip"
        val content = LanguageManager.formatArgs(tipKey)
        popupWindow = TooltipPopup.createPopup(
            baseView = anchor,
            tip = content,
            position = 3,
            paddingStart = 12,
            paddingTop = 12,
            paddingEnd = 12,
            paddingBottom = 12,
            maxWidthDp = 240,
            marginStart = 1f,
            arrowWidth = 12f,
            arrowHeight = 4f,
            cornerRadius = 10f,
            colorBg = R.color.black_alpha_80,
            colorStroke = R.color.transparent
        )
    }

    private fun showSpeedupTip(activity: Activity, anchor: View) {
        val content = LanguageManager.formatArgs("enqueue_dialog_speedup_tips")
        // This matches the queue tip except for a margin of 2 and arrowAlign 2, which no other tip
        // sets.
        popupWindow = TooltipPopup.createPopup(
            baseView = anchor,
            tip = content,
            position = 3,
            arrowAlign = 2,
            paddingStart = 12,
            paddingTop = 12,
            paddingEnd = 12,
            paddingBottom = 12,
            maxWidthDp = 240,
            marginStart = 2f,
            arrowWidth = 12f,
            arrowHeight = 4f,
            cornerRadius = 10f,
            colorBg = R.color.black_alpha_80,
            colorStroke = R.color.transparent
        )
    }

    override fun closePage() {
        // Every step is null-checked, so closing does nothing harmful when openPage returned early
        // or never built a popup.
        popupWindow?.dismiss()
        popupWindow = null
        (anchorView?.parent as? ViewGroup)?.removeView(anchorView)
        anchorView = null
    }

    override fun captureDelayMs(): Long = 1_000
}
