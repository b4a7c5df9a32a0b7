/*
 * Builds a clickable rounded card with a square icon on the left and up to two lines of text to
 * its right, sized in design pixels through px. All children are created in init. Later,
 * setContent fills in the icon and text and attaches the click listener to the whole card. When a
 * font path is configured, that font is applied to the view tree during construction.
 */
package com.dalvivex.sdk.platform.common.view

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.TypedValue
import android.widget.ImageView
import android.widget.RelativeLayout

import com.torvinor.support.base.Text
import com.torvinor.support.base.UIConfigCenter
import com.torvinor.support.base.view.WordWrapTextView
import com.landaRen.support.utils.DrawableUtils
import com.landaren.combo.font.ComboFontManager
import com.dalvivex.sdk.platform.common.utils.ScreenUtils
import com.dalvivex.sdk.platform.config.SdkConfig

class SocialOptionView constructor(context: Context) : RelativeLayout(context) {
    val optionIcon = ImageView(context)
    val optionText = WordWrapTextView(context)

    init {
        this.background = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = px(15).toFloat()
            setColor(UIConfigCenter.Colors.MODULE_FILL)
        }
        // The card is 600 design px wide. Its height follows the text but is at least 76 design
        // px.
        layoutParams = LayoutParams(px(600), LayoutParams.WRAP_CONTENT)
        minimumHeight = px(76)

        // The icon box is 48 by 48 design px, with a 14 margin on the left and a 42 gap before the
        // text.
        val icon_params = LayoutParams(px(48), px(48))
        icon_params.leftMargin = px(14)
        icon_params.rightMargin = px(42)
        optionIcon.id = ID_ICON
        optionIcon.layoutParams = icon_params
        optionIcon.scaleType = ImageView.ScaleType.FIT_XY
        // The rule is added to the same params object the icon already holds, before addView, so
        // it still applies.
        icon_params.addRule(CENTER_VERTICAL)

        addView(optionIcon)

        val text_params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        // RIGHT_OF relies on the icon id set above. The ids 1 and 2 only need to be distinct
        // within this layout.
        text_params.addRule(RIGHT_OF, ID_ICON)
        text_params.addRule(CENTER_VERTICAL)

        optionText.id = ID_TEXT
        optionText.layoutParams = text_params
        optionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, Text.SIZE_14.toFloat())
        optionText.setTextColor(UIConfigCenter.Colors.TITLE_TEXT)
        // Text that runs longer than two lines is cut with an ellipsis at the end.
        optionText.maxLines = 2
        optionText.ellipsize = TextUtils.TruncateAt.END
        //文本框内边距
        optionText.setPadding(0, px(21), 0, px(21))
        addView(optionText)

        setFonts()
    }

    private fun px(value: Int): Int {
        return ScreenUtils.getDesignPx(context, value.toFloat())
    }


    private fun setFonts() {
        if (!TextUtils.isEmpty(SdkConfig.getInstance().fontsPath)) {
            try {
                ComboFontManager.applyFont(this, SdkConfig.getInstance().fontsPath, ComboFontManager.createTypeface(context))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun setContent(icon: String, text: String, listener: OnClickListener) {
        // The drawable is requested at 48 by 48 design px, the same size as the icon view.
        optionIcon.setImageDrawable(
            DrawableUtils.getDrawable(
                context, icon, px(48), px(48)
            )
        )
        optionText.text = text
        this.setOnClickListener(listener)
    }

    companion object {
        const val ID_ICON = 0x1
        const val ID_TEXT = 0x2

    }
}
