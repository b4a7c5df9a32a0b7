/*
 * Builds the centered alert card shown when login hits a device limit. The card holds a title, up
 * to three tip paragraphs in a height-capped scroll area, and a row of two buttons. Every string
 * and both button actions come from the element manager that ReplaceableUIManager returns for the
 * "Login.DeviceLimit" event, looked up by element ID. Texts are read once while the view is
 * constructed, but each button looks up its action again on every click. All sizes go through
 * ScreenUtils.getDesignPx, and an optional custom font is applied after the whole view tree
 * exists.
 */
package com.landaren.combo.views

import android.content.Context
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.torvinor.support.base.Text
import com.torvinor.support.base.UIConfigCenter.Colors
import com.torvinor.support.base.utils.StretchableDrawableUtils
import com.dalvivex.sdk.platform.common.view.MainStyleButton
import com.landaRen.support.utils.DrawableUtils
import com.landaRen.support.utils.LogUtils
import com.landaRen.support.utils.ScreenUtils
import com.landaren.combo.font.ComboFontManager
import com.landaren.combo.interf.INormalCallback
import com.landaren.combo.plugin.ui.IElementsManager
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import org.json.JSONObject

/**
 * This RelativeLayout fills whatever parent it is given and holds only the card, which is centered
 * inside it.
 */
class DeviceLimitLayout(context: Context) : RelativeLayout(context) {

    init {
        // Runs during construction and looks up the element manager once for each of these six
        // IDs.
        init(
            getText("Login.DeviceLimit.Title"),
            getText("Login.DeviceLimit.TipsPart1"),
            getText("Login.DeviceLimit.TipsPart2"),
            getText("Login.DeviceLimit.TipsPart3"),
            getText("Login.DeviceLimit.RejectButton"),
            getText("Login.DeviceLimit.ConfirmButton")
        )
    }


    /**
     * text6 and text7 are the reject and confirm labels, handed to createBottomView as the left
     * and right button. A null or empty tip creates no view at all, while a null title or label
     * leaves that view's text empty.
     */
    private fun init(title: String?, tip1: String?, tip2: String?, tip3: String?, text6: String?, text7: String?) {
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL
        layout.setPadding(getPx(40), getPx(40), getPx(40), getPx(40))
        // The card is 580 design px wide, and 40 px of padding on each side leaves 500 px for
        // content, so the 490-px scroll view fits inside.
        val layoutParams = LayoutParams(580.px(context), LayoutParams.WRAP_CONTENT)
        layoutParams.addRule(CENTER_IN_PARENT)
        val background = DrawableUtils.createNinePatch(context, "sdk/img/m_alert_bg_secondary_default.png")
        layout.background = background
        layout.layoutParams = layoutParams
        val titleTextView = TextView(context)
        titleTextView.gravity = Gravity.START
        titleTextView.text = title
        titleTextView.setTextColor(Colors.TITLE_TEXT)
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.SIZE_36).toFloat())
        layout.addView(titleTextView)
        // Tips up to 246 design px tall are shown whole. Taller content is cut to 246 px and
        // scrolls, with no scrollbar drawn.
        val scrollView = MaxHeightScrollView(context, 246.px(context))
        scrollView.isVerticalScrollBarEnabled = false
        val lp = LayoutParams(490.px(context), LayoutParams.WRAP_CONTENT)
        lp.addRule(CENTER_IN_PARENT)

        scrollView.layoutParams = lp
        val linearLayout = LinearLayout(context)
        linearLayout.orientation = LinearLayout.VERTICAL
        linearLayout.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
            addRule(CENTER_IN_PARENT)
        }
        // Only tip1 gets the 24-px top margin. If tip1 is null or empty, tip2 becomes the first
        // paragraph and sits directly under the title with no gap.
        if (!(tip1 == null || tip1.isEmpty())) {
            createTipsView(linearLayout, tip1, 24.px(context))
        }
        if (!(tip2 == null || tip2.isEmpty())) {
            createTipsView(linearLayout, tip2, null)
        }
        if (!(tip3 == null || tip3.isEmpty())) {
            createTipsView(linearLayout, tip3, null)
        }
        scrollView.addView(linearLayout)
        layout.addView(scrollView)
        layout.addView(createBottomView(text6, text7))
        addView(layout)


        // This runs after addView(layout), so the complete tree is in place when applyFont
        // receives this view. If no font path is set, or applying it throws, the dialog keeps the
        // default typeface, and the exception is only logged at debug level.
        val typefaceEntirePath = ComboFontManager.getFontEntirePath(getContext())
        if (!TextUtils.isEmpty(typefaceEntirePath)) {
            try {
                ComboFontManager.applyFont(this, typefaceEntirePath, ComboFontManager.createTypeface(getContext()))
            } catch (e: Exception) {
                LogUtils.d(e.message)
            }
        }

    }

    /**
     * top is a margin already converted to pixels, and null leaves the default margin of zero.
     * Text wraps across lines, with 2 design px of padding on each side.
     */
    private fun createTipsView(container: LinearLayout, text: String?, top: Int? = null) {
        val textView = TextView(context)
        textView.gravity = Gravity.START
        textView.text = text
        textView.isSingleLine = false
        textView.setTextColor(Colors.SUBTITLE_TEXT)
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Text.SIZE_24.px(context).toFloat())
        textView.setPadding(2.px(context), 0, 2.px(context), 0)
        val layoutParams = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        top?.let {
            layoutParams.topMargin = it
        }
        container.addView(textView, layoutParams)
    }

    /**
     * Builds a row 80 design px high that sits 48 px below the tips. Both buttons use the same
     * width, weight 1 and a 16-px inner margin, so they split the row equally with 32 px between
     * them.
     */
    private fun createBottomView(text1: String?, text2: String?): LinearLayout {
        val layout = LinearLayout(context)
        val layoutParams = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 80.px(context))
        layoutParams.topMargin = 48.px(context)
        layout.layoutParams = layoutParams
        //左边按键
        val button = Button(context)
        val left = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0f)
        left.rightMargin = 16.px(context)
        button.layoutParams = left
        button.setTextColor(Colors.BTN_TEXT_SECONDARY)
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, Text.SIZE_28.px(context).toFloat())
        button.gravity = Gravity.CENTER
        button.text = text1
        // Both nine-patches are stretched to the 80-px row height and combined into a selector of
        // normal and pressed states.
        val leftBackgroundDrawable = StretchableDrawableUtils.createNinePatch(
            context,
            "sdk/img/m_btn_secondary_default.png", 80.px(context)
        )
        val leftPressBackgroundDrawable = StretchableDrawableUtils.createNinePatch(
            context, "sdk/img/m_btn_secondary_pressed.png", 80.px(context)
        )
        button.background = DrawableUtils.newSelector(leftBackgroundDrawable, leftPressBackgroundDrawable)
        // Clearing the animator removes the default Button press elevation, so only the selector
        // marks the pressed state.
        button.stateListAnimator = null
        button.setPadding(0, 0, 0, 0)
        layout.addView(button)
        // The action is looked up when the button is clicked, not when it is built, and is called
        // with an empty JSON payload and no callback.
        button.setOnClickListener { getInvocation("Login.DeviceLimit.RejectButton")(JSONObject(), null) }
        //右边按键
        val right = MainStyleButton(context)
        val rightLayoutParams = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0f)
        right.setTextSize(TypedValue.COMPLEX_UNIT_PX, Text.SIZE_28.px(context).toFloat())
        right.setPadding(0, 0, 0, 0)
        rightLayoutParams.leftMargin = 16.px(context)
        right.layoutParams = rightLayoutParams
        right.text = text2
        layout.addView(right)
        // Same pattern as the reject button: looked up per click, empty payload, no callback.
        right.setOnClickListener {
            getInvocation("Login.DeviceLimit.ConfirmButton")(JSONObject(), null)
        }
        right.setTextColor(Colors.BTN_TEXT_PRIMARY)
        return layout
    }

    /**
     * Does the same conversion as getPx, written as an extension so that sizes read like
     * 80.px(context).
     */
    private fun Int.px(context: Context): Int {
        return ScreenUtils.getDesignPx(context, this)
    }

    /**
     * Fetched fresh on every call, so the view never keeps its own reference to the manager.
     */
    fun getElementsManager(): IElementsManager {
        return ReplaceableUIManager.getInterfaceEvent("Login.DeviceLimit").elementsManager()
    }

    fun getText(elementID: String): String? {
        return getElementsManager().getElement(elementID).text
    }

    /**
     * Returns the element's invocation without calling it; callers call the returned function
     * themselves.
     */
    fun getInvocation(elementID: String): (JSONObject, INormalCallback?) -> Unit =
        getElementsManager().getElement(elementID).invocation

    private fun getPx(px: Int): Int {
        return ScreenUtils.getDesignPx(context, px)
    }

}
