/*
 * Builds a centered popup card in code, 580 design px wide, stacking a close icon row, a notice
 * text, an optional top button and a bottom button. All texts, the top button's visibility and
 * every click action come from the element set registered under "Common.PopupDialog" in
 * ReplaceableUIManager, looked up by element name. Texts and visibility are read once while the
 * constructor builds the views, but click actions are looked up again on each tap. The font step
 * runs after every child is added so it reaches the whole view tree.
 */
package com.landaren.combo.views

import android.content.Context
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.torvinor.support.base.Icon
import com.torvinor.support.base.Text
import com.torvinor.support.base.UIConfigCenter
import com.dalvivex.sdk.platform.common.view.MainStyleButton
import com.landaRen.support.utils.DrawableUtils
import com.landaRen.support.utils.LogUtils
import com.landaRen.support.utils.ScreenUtils
import com.landaRen.support.utils.Tools
import com.landaren.combo.font.ComboFontManager
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.interf.INormalCallback
import com.landaren.combo.plugin.ui.IElementsManager
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import org.json.JSONObject

class AlertSelectLayout(context: Context) : RelativeLayout(context) {
    private var delete: RelativeLayout? = null
    private var mTipsText: TextView? = null
    /**
     * Each element name is this root id plus a suffix, e.g. "Common.PopupDialog.Notice"; the root
     * id alone is also the key given to ReplaceableUIManager.
     */
    private val idAlertSelectName = "Common.PopupDialog"
    private val idAlertSelectNotice = "$idAlertSelectName.Notice"
    private val idAlertSelectCloseButton = "$idAlertSelectName.CloseButton"
    private val idAlertSelectTopButton = "$idAlertSelectName.TopButton"
    private val idAlertSelectBottomButton = "$idAlertSelectName.BottomButton"
    private var mBottomButton: MainStyleButton? = null
    /**
     * Read once in init; it decides both whether the top button is added and how large the bottom
     * button's top margin is.
     */
    private var mTopButtonVisible = true

    init {
        val container = LinearLayout(context)
        container.orientation = LinearLayout.VERTICAL
        // Width is in design pixels converted by getPx, so the card scales with the screen; height
        // follows the children.
        val lp = LayoutParams(getPx(580), LayoutParams.WRAP_CONTENT)

        lp.addRule(CENTER_IN_PARENT)
        container.background = DrawableUtils.createNinePatch(
            context,
            Icon.getIcon("sdk/img/m_alert_bg_secondary_default.png")
        )
        container.layoutParams = lp

        // The addView order is the vertical order on screen: close row, notice, top button when
        // visible, then the bottom button.
        container.addView(createDeleteView())
        container.addView(createTipsTextView())
        mTopButtonVisible = getVisable(idAlertSelectTopButton)
        if (mTopButtonVisible) {
            container.addView(createTopButtonView())
        }
        mBottomButton = MainStyleButton(context)
        val btnLayoutParams = LinearLayout.LayoutParams(
            LayoutParams.MATCH_PARENT,
            ScreenUtils.getDesignPx(context, 80f),
        )
        // When the top button is shown it already has 40 px above and 8 px below it, so the bottom
        // button adds only 12; without it, the bottom button takes the 40 px gap under the notice
        // itself.
        btnLayoutParams.topMargin = getPx(if (mTopButtonVisible) 12 else 40)
        btnLayoutParams.bottomMargin = getPx(48)
        btnLayoutParams.leftMargin = getPx(48)
        btnLayoutParams.rightMargin = getPx(48)
        mBottomButton?.layoutParams = btnLayoutParams
        mBottomButton?.text = getText(idAlertSelectBottomButton)
        // getInvocation runs inside the listener, so the element registered at tap time is used;
        // it receives an empty JSONObject and no callback.
        mBottomButton?.setOnClickListener {
            getInvocation(idAlertSelectBottomButton).invoke(JSONObject(), null)
        }

        container.addView(mBottomButton)
        mBottomButton?.setTextColor(UIConfigCenter.Colors.BTN_TEXT_PRIMARY)
        addView(container)

        // 字体处理
        val fontPath = ComboFontManager.getFontEntirePath(context)
        // A custom font path takes priority; only when none is set and SDKInfo.isNap() is true are
        // button texts made italic instead. A failure while applying the font is logged and does
        // not stop construction.
        if (!TextUtils.isEmpty(fontPath)) {
            try {
                ComboFontManager.applyFont(
                    this,
                    fontPath,
                    ComboFontManager.createTypeface(context)
                )
            } catch (e: Exception) {
                LogUtils.d(e.message)
            }
        } else if (SDKInfo.isNap()) {
            Tools.changeButtonTextItalic(this as ViewGroup)
        }
    }

    /**
     * Builds a full-width row with the close control at its top right. The row gets LinearLayout
     * params because it sits in the vertical card, while the control inside uses RelativeLayout
     * rules.
     */
    private fun createDeleteView(): RelativeLayout {
        val container = RelativeLayout(context)
        val containerParams =
            LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        containerParams.topMargin = getPx(20)
        containerParams.rightMargin = getPx(20)
        container.layoutParams = containerParams
        delete = RelativeLayout(context)
        val deleteParams = LayoutParams(
            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
        )
        deleteParams.addRule(ALIGN_PARENT_RIGHT)
        deleteParams.addRule(ALIGN_PARENT_TOP)
        // The listener is on the wrapping RelativeLayout, not the ImageView, so the tap area is
        // the wrapper around the 48 px icon.
        delete?.setOnClickListener {
            getInvocation(idAlertSelectCloseButton).invoke(JSONObject(), null)
        }
        delete?.layoutParams = deleteParams
        val deleteImg = ImageView(context)
        // Pairs the default and pressed close images, each sized to 48x48 design px, into one
        // drawable for the icon.
        deleteImg.setImageDrawable(
            DrawableUtils.newClickedDrawable(
                DrawableUtils.getDrawable(
                    context,
                    "sdk/img/nav_close_default.png",
                    getPx(48),
                    getPx(48)
                ),
                DrawableUtils.getDrawable(
                    context,
                    "sdk/img/nav_close_pressed.png",
                    getPx(48),
                    getPx(48)
                )
            )
        )
        val deleteImgParams = LayoutParams(
            getPx(48), getPx(48)
        )
        deleteImgParams.addRule(CENTER_IN_PARENT)
        deleteImg.scaleType = ImageView.ScaleType.CENTER_CROP
        deleteImg.layoutParams = deleteImgParams
        delete?.addView(deleteImg)

        container.addView(delete)
        return container
    }

    /**
     * Also stores the view in mTipsText. Text size is set in raw pixels from the converted
     * Text.SIZE_28 design value, so it scales like the margins and ignores the system font scale.
     */
    private fun createTipsTextView(): TextView? {
        mTipsText = TextView(context)
        val params = LinearLayout.LayoutParams(
            LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT
        )
        params.topMargin = getPx(20)
        params.leftMargin = getPx(48)
        params.rightMargin = getPx(48)
        mTipsText?.gravity = Gravity.CENTER
        mTipsText?.layoutParams = params
        mTipsText?.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.SIZE_28).toFloat())
        // A missing notice text shows as an empty string, because getText maps null to "".
        mTipsText?.text = getText(idAlertSelectNotice)
        mTipsText?.setTextColor(UIConfigCenter.Colors.TITLE_TEXT)
        return mTipsText
    }

    /**
     * Created only when the element is visible, and kept in no field, unlike the bottom button.
     */
    private fun createTopButtonView(): MainStyleButton {
        val topButton = MainStyleButton(context)
        val topBtnLayoutParams = LinearLayout.LayoutParams(
            LayoutParams.MATCH_PARENT,
            ScreenUtils.getDesignPx(context, 80f),
        )
        topBtnLayoutParams.topMargin = getPx(40)
        topBtnLayoutParams.bottomMargin = getPx(8)
        topBtnLayoutParams.leftMargin = getPx(48)
        topBtnLayoutParams.rightMargin = getPx(48)
        topButton.layoutParams = topBtnLayoutParams
        topButton.text = getText(idAlertSelectTopButton)
        topButton.setOnClickListener {
            getInvocation(idAlertSelectTopButton).invoke(JSONObject(), null)
        }
        topButton.setTextColor(UIConfigCenter.Colors.BTN_TEXT_PRIMARY)
        return topButton
    }

    /**
     * A getter, not a cached value: every access asks ReplaceableUIManager again for the manager
     * under the dialog's root id.
     */
    private val elementsManager: IElementsManager
        get() = ReplaceableUIManager.getInterfaceEvent(idAlertSelectName).elementsManager()

    private fun getInvocation(name: String): (data: JSONObject, callback: INormalCallback?) -> Unit {
        return elementsManager.getElement(name).invocation
    }

    private fun getPx(design: Int): Int {
        return ScreenUtils.getDesignPx(context, design)
    }

    /**
     * Null text becomes "" so the views never receive null.
     */
    private fun getText(name: String): String {
        return elementsManager.getElement(name).text ?: ""
    }

    /**
     * Consulted only for the top button; the other elements are always added.
     */
    private fun getVisable(name: String): Boolean {
        return elementsManager.getElement(name).visible
    }
}
