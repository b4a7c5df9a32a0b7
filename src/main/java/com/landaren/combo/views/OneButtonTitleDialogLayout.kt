/*
 * Builds a centered dialog card with a title, a height-capped scrolling message and one full-width
 * button, all taking text supplied by the caller. A tap on the button is forwarded to the caller's
 * OnClickListener. The card, title, message and button each get a fixed resource ID. Once the tree
 * is built, a custom font from ComboFontManager is applied if a font path is configured. Without
 * one, Nap builds get italic button text instead, and on Nap builds the button also changes text
 * colour while pressed.
 */
package com.landaren.combo.views

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.torvinor.support.base.Icon
import com.torvinor.support.base.Text
import com.torvinor.support.base.UIConfigCenter.Colors
import com.dalvivex.sdk.platform.common.view.MainStyleButton
import com.torvinor.support.base.view.WordWrapTextView
import com.landaRen.support.utils.DrawableUtils
import com.landaRen.support.utils.LogUtils
import com.landaRen.support.utils.ScreenUtils
import com.landaRen.support.utils.Tools
import com.landaren.combo.font.ComboFontManager
import com.landaren.combo.info.SDKInfo

/**
 * The caller supplies every text and the click handler, and the constructor builds the whole
 * layout.
 */
class OneButtonTitleDialogLayout(
    context: Context, title: String, content: String, buttonText: String,
    clickListener: OnClickListener
) : RelativeLayout(context) {
    init {
        val layout = LinearLayout(getContext())
        layout.id = R.id.layout_oversea_one_bt_title_dialog
        layout.orientation = LinearLayout.VERTICAL
        // The card is 560 design px wide and centered, with a 9-patch alert background.
        val layoutParams = LayoutParams(getPx(560), LayoutParams.WRAP_CONTENT)
        layoutParams.addRule(CENTER_IN_PARENT)
        layout.layoutParams = layoutParams
        layout.setBackgroundDrawable(
            DrawableUtils.createNinePatch(getContext(), Icon.getIcon("sdk/img/m_alert_bg_secondary_default.png"))
        )

        //title 标题
        val textTitle = createTitle(context, title)
        textTitle.id = R.id.text_oversea_one_bt_title
        layout.addView(textTitle)
        // The card has only vertical padding. The horizontal inset comes from each child's own
        // margins, which are 30 px per side for the message and button and a left margin only for
        // the title.
        layout.setPadding(0, getPx(40), 0, getPx(40))


        //content
        val scrollView = MaxHeightScrollView(context, getPx(246))
        scrollView.isVerticalScrollBarEnabled = false
        // Weight 1 lets the scroll area take the card's leftover height, while MaxHeightScrollView
        // still caps it at 246 design px.
        scrollView.layoutParams = LinearLayout.LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT, 1f
        )
        val textTips = createTips(context, content)
        textTips.id = R.id.text_oversea_one_bt_content
        scrollView.addView(textTips)
        layout.addView(scrollView)

        //底部按键
        val textButton = createBottomButton(context, clickListener, buttonText)
        textButton.id = R.id.button_oversea_one_bt_confirm
        layout.addView(textButton)

        addView(layout)

        // Here a custom font and the Nap italic style exclude each other: italic text is used only
        // when no font path is set.
        val typefaceEntirePath = ComboFontManager.getFontEntirePath(context)
        if (!TextUtils.isEmpty(typefaceEntirePath)) {
            try {
                ComboFontManager.applyFont(
                    this@OneButtonTitleDialogLayout,
                    typefaceEntirePath,
                    ComboFontManager.createTypeface(getContext())
                )
            } catch (e: Exception) {
                LogUtils.d(e.message)
            }
        } else if (SDKInfo.isNap()) {
            Tools.changeButtonTextItalic(this@OneButtonTitleDialogLayout)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun createBottomButton(context: Context, listener: OnClickListener?, text1: String?): Button {
        val textButton: Button = MainStyleButton(context)
        // The button is 80 design px high, sits 60 px below the message and is inset 30 px on each
        // side, matching the message width.
        val layoutParams = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, getPx(80))
        layoutParams.topMargin = getPx(60)
        layoutParams.leftMargin = getPx(30)
        layoutParams.rightMargin = getPx(30)
        textButton.layoutParams = layoutParams
        textButton.text = text1
        textButton.setOnClickListener {
            // If listener is null, a tap does nothing.
            listener?.onClick()
        }
        if (SDKInfo.isNap()) {
            // Nap only: the text turns dark grey (0xFF333333) on press and back to the button's
            // text colour on release or cancel. Returning false leaves the event to the button, so
            // the click listener still fires.
            textButton.setOnTouchListener { view, motionEvent ->
                if (motionEvent.action == MotionEvent.ACTION_DOWN) {
                    textButton.setTextColor(-0xcccccd)
                } else if (motionEvent.action == MotionEvent.ACTION_UP || motionEvent.action == MotionEvent.ACTION_CANCEL) {
                    textButton.setTextColor(Colors.BTN_TEXT_PRIMARY)
                }
                false
            }
        }
        return textButton
    }

    /**
     * The message keeps 30-px side margins so its width lines up with the button below.
     */
    private fun createTips(context: Context, text: String?): TextView {
        val textTips = WordWrapTextView(context)
        textTips.text = text
        textTips.setTextColor(Colors.SUBTITLE_TEXT)
        textTips.gravity = Gravity.START
        textTips.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.SIZE_24).toFloat())
        val layoutParams = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL
        layoutParams.leftMargin = getPx(30)
        layoutParams.rightMargin = getPx(30)
        textTips.layoutParams = layoutParams
        return textTips
    }

    /**
     * The text view is wrapped in its own RelativeLayout, so the title ID set by the caller lands
     * on this wrapper, not the text. A lookup by R.id.text_oversea_one_bt_title therefore returns
     * a RelativeLayout, not a TextView.
     */
    private fun createTitle(context: Context, content: String): ViewGroup {
        val title = RelativeLayout(context)
        val layoutParams = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        layoutParams.bottomMargin = getPx(10)
        layoutParams.leftMargin = getPx(30)
        title.layoutParams = layoutParams
        val textTitle = WordWrapTextView(context)
        textTitle.text = content
        textTitle.setTextColor(Colors.TITLE_TEXT)
        textTitle.gravity = Gravity.START
        textTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.SIZE_32).toFloat())
        title.addView(textTitle)
        return title
    }

    /**
     * This callback for the single button is invoked once on each tap.
     */
    interface OnClickListener {
        fun onClick()
    }

    /**
     * Converts a design-pixel value to device pixels through ScreenUtils.
     */
    private fun getPx(px: Int): Int {
        return ScreenUtils.getDesignPx(context, px)
    }

}
