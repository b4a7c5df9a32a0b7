/*
 * Shows a centred confirmation card for a scanned login: a title, an optional warning line, and
 * two buttons of equal width. All texts and click actions come from the elements manager
 * registered under "Login.ScanConfirmLogin" in ReplaceableUIManager, looked up by element id
 * through getText and getInvocation. The init block reads the four texts, then init(...) builds
 * the card from top to bottom and applies the configured font. A button click calls that element's
 * invocation with an empty JSONObject and a null callback, so what each button does depends on how
 * its element is registered.
 */
package com.landaren.combo.views

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.torvinor.support.base.Text
import com.torvinor.support.base.UIConfigCenter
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
 * @Description  二维码扫描确认的layout
 */
class ScanConfirmLayout constructor(context: Context) : RelativeLayout(context) {

    /**
     * The texts are read only once, at construction, so later changes to these elements do not
     * change the shown text.
     */
    init {
        val Notice = getText("Login.ScanConfirmLogin.Notice")
        val RiskNote = getText("Login.ScanConfirmLogin.RiskNote")
        val LeftButton = getText("Login.ScanConfirmLogin.LeftButton")
        val RightButton = getText("Login.ScanConfirmLogin.RightButton")
        init(Notice, RiskNote, LeftButton, RightButton)
    }


    /**
     * 获取px
     * @param designValue
     */
    private fun getPx(designValue: Int): Int {
        return ScreenUtils.getDesignPx(context, designValue)
    }



    /**
     * 整体的结构由上至下进行绘制
     * @param title 标题文案
     * @param riskNode 风险说明
     * @param leftText 左边按钮文案
     * @param rightText 右边按钮文案
     */
    private fun init(
        title: String?,
        riskNode: String?,
        leftText: String?,
        rightText: String?
    ) {
        val content = LinearLayout(context)
        content.setOrientation(LinearLayout.VERTICAL)
        content.setPadding(
            getPx(48),
            getPx(48),
            getPx(48),
            getPx(48)
        )
        // The card is 580 design units wide, its height follows its content, and it is centred in
        // this layout.
        val root = LayoutParams(
            getPx(580),
            LayoutParams.WRAP_CONTENT
        )
        root.addRule(RelativeLayout.CENTER_IN_PARENT)
        content.setBackground(DrawableUtils.createNinePatch(
            context,
            "sdk/img/m_alert_bg_secondary_default.png"
        ))
        content.setLayoutParams(root)

        val titleText = TextView(context)
        titleText.setGravity(Gravity.CENTER)
        titleText.setText(title)
        titleText.setTextColor(UIConfigCenter.Colors.TITLE_TEXT)
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.SIZE_32).toFloat())



        content.addView(titleText)
        // The warning line is added only when riskNode is non-empty. Otherwise the button row
        // comes straight after the title, separated only by its 40-unit top margin.
        if (!riskNode.isNullOrEmpty()) {
            val riskText = TextView(context)
            riskText.gravity = Gravity.CENTER
            riskText.text = riskNode
            riskText.setTextColor(UIConfigCenter.Colors.WARNING_TEXT)
            riskText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.SIZE_28).toFloat())

            val riskParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            riskParams.topMargin = getPx(32)
            content.addView(riskText, riskParams)
        }
        // The button row is added last, so it sits at the bottom of the vertical card.
        content.addView(createBottomView(leftText, rightText))
        addView(content)

        apply {
            val typeFlag = ComboFontManager.getFontEntirePath(context)
            if (!android.text.TextUtils.isEmpty(typeFlag)) {
                try {
                    ComboFontManager.applyFont(
                        this,
                        typeFlag,
                        ComboFontManager.createTypeface(context)
                    )
                } catch (e1: Exception) {
                    LogUtils.d(e1.message)
                }
            }
        }
    }




    /**
     * 底部的View的创建
     * @param leftText 底部按钮文字
     * @param rightText
     */
    private fun createBottomView(leftText: String?, rightText: String?): LinearLayout {
        //底部的view
        val bottomLayout = LinearLayout(context)
        // The button row is 80 design units tall and sits 40 units below the view above it.
        val layoutParams =
            LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getPx(80))
        layoutParams.topMargin = getPx(40)
        bottomLayout.setLayoutParams(layoutParams)
        //左边按钮
        val leftTextView = Button(context)
        // Both buttons use weight 1 and a 16-unit margin on their inner side, so they end up the
        // same width with a 32-unit gap. In design units: card 580 minus 2×48 padding leaves 484,
        // minus 32 leaves 452, so each button is 226 wide.
        val leftParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT,
            1.0f
        )
        leftParams.rightMargin = getPx(16)
        leftTextView.setLayoutParams(leftParams)
        leftTextView.setTextColor(UIConfigCenter.Colors.BTN_TEXT_SECONDARY)
        leftTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.getDesignPx(context, Text.SIZE_28).toFloat())
        leftTextView.setGravity(Gravity.CENTER)
        leftTextView.setText(leftText)
        //设置按钮样式
        leftTextView.setBackground(
            DrawableUtils.newSelector(
                StretchableDrawableUtils.createNinePatch(
                    context,
                    "sdk/img/m_btn_secondary_default.png", getPx(80)
                ),
                StretchableDrawableUtils.createNinePatch(
                    context,
                    "sdk/img/m_btn_secondary_pressed.png",
                    getPx(80)
                )
            )
        )
        //默认按钮具备动画,设置null清除动画
        leftTextView.setStateListAnimator(null)
        // Removing the default Button padding keeps the text centred within the fixed 80-unit
        // height.
        leftTextView.setPadding(0, 0, 0, 0)
        bottomLayout.addView(leftTextView)
        leftTextView?.apply {
            setOnClickListener {
                // The invocation is looked up on every click, not stored, so replacing the element
                // after construction changes what the click does.
                getInvocation("Login.ScanConfirmLogin.LeftButton").invoke(JSONObject(), null)
            }
        }
        //右边按钮 ，主按钮
        val rightTextView = MainStyleButton(context)
        val rightParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT, 1.0f
        )
        rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.getDesignPx(context, Text.SIZE_28).toFloat())
        rightTextView.setPadding(0, 0, 0, 0)
        rightParams.leftMargin = getPx(16)
        rightTextView.setLayoutParams(rightParams)
        rightTextView.setText(rightText)
        bottomLayout.addView(rightTextView)
        rightTextView?.apply {
            setOnClickListener {
                getInvocation("Login.ScanConfirmLogin.RightButton").invoke(JSONObject(), null)
            }
        }
        rightTextView.setTextColor(UIConfigCenter.Colors.BTN_TEXT_PRIMARY)

        return bottomLayout
    }




    fun getElementsManager(): IElementsManager {
        // Each call fetches the manager again, and every getText and getInvocation goes through
        // this lookup.
        return ReplaceableUIManager.getInterfaceEvent("Login.ScanConfirmLogin").elementsManager()
    }


    /**
     * 获取对应的点击事件的调用
     */
    fun getInvocation(elementId: String) :Function2<JSONObject, INormalCallback?, Unit>{
        // The returned function takes a JSON parameter object and an optional callback; the
        // buttons here pass an empty object and null.
        return getElementsManager().getElement(elementId).invocation
    }


    /**
     * 获取对应文字的体
     */
    fun getText(elementId: String): String? {
        // May return null; setText(null) shows an empty text.
        return getElementsManager().getElement(elementId).text
    }


}
