package com.torvinor.module.ua.view

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.widget.RelativeLayout
import android.widget.TextView
import com.torvinor.module.ua.utils.UPTools
import com.torvinor.support.base.Text
import com.torvinor.support.base.UIConfigCenter.Colors
import com.landaRen.support.utils.ScreenUtils
import com.landaren.combo.plugin.ui.ReplaceableUIManager

/**
 * The overseas agreement screen for Korean accounts: the common one with the summary of the
 * privacy policy that Korea requires shown at the bottom of the screen.
 */
class OverseaKoreanProtocolLayout(context: Context) : RelativeLayout(context) {

    init {
        addView(OverseaProtocolLayout(context), LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        val manager = ReplaceableUIManager.getInterfaceEvent("Combo.OverseaProtocol").elementsManager()
        if (UPTools.checkElementVisibility(manager, "Combo.OverseaProtocol.KoreanPrivacySummaryContent")) {
            addView(TextView(context).apply {
                text = manager.getElement("Combo.OverseaProtocol.KoreanPrivacySummaryContent").text
                gravity = Gravity.CENTER
                setTextColor(Colors.SUBTITLE_TEXT)
                setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.getRealPx(context, Text.SIZE_22).toFloat())
                layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
                    addRule(ALIGN_PARENT_BOTTOM)
                    bottomMargin = ScreenUtils.getRealPx(context, 24)
                }
            })
        }
    }
}
