/*
 * Shows a centred confirmation card with a notice text above a row of two buttons, built entirely
 * in code when the view is constructed. The constructor's init block calls init, which builds the
 * card and asks createBottomView for the button row. Then it applies the platform font to the
 * finished tree. Sizes go through getPx, which converts design units to pixels. The two public
 * callbacks are read only when a button is clicked, so callers may assign them any time after
 * construction.
 */
package com.torvinor.module.platform.view

import com.dalvivex.sdk.platform.common.view.MainStyleButton
import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.torvinor.framework.utils.ComboLog
import com.torvinor.support.base.Text
import com.torvinor.support.base.UIConfigCenter
import com.landaRen.support.utils.DrawableUtils
import com.landaRen.support.utils.ScreenUtils
import com.landaRen.support.utils.Tools
import com.landaren.combo.font.ComboFontManager

@SuppressLint("ViewConstructor")
class EnsureTwoBtnLayout(context: Context?, private val notice: String, private val leftBtn: String, private
val rightBtn: String) : RelativeLayout(context) {

    /**
     * Default no-op; the click listeners look this property up on every click, so a value assigned
     * after construction is the one that runs.
     */
    var leftCallback = {}
    var rightCallback = {}

    init {
        init(notice, leftBtn, rightBtn)
    }

    /**
     * Builds the horizontal row holding the left secondary button and the right MainStyleButton,
     * each taking half of the row.
     */
    private fun createBottomView(leftText: String, rightText: String): LinearLayout {
        return LinearLayout(context).apply {
            /** 宽 */
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, getPx(80)
            ).apply {
                topMargin = getPx(40)
            }

            /** 左侧按钮 */
            addView(TextView(context).apply {
                // Width MATCH_PARENT with weight 1 on both buttons gives each an equal share of
                // the row; the 16 right margin here plus the 16 left margin on the other button
                // leave a 32 gap.
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1F
                ).apply {
                    rightMargin = getPx(16)
                }

                setTextColor(UIConfigCenter.Colors.BTN_TEXT_SECONDARY)
                setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.SIZE_28).toFloat())
                gravity = Gravity.CENTER

                /** 文字 */
                text = leftText

                /** 背景 */
                background = if (DrawableUtils.isHalfCircleMainButton(context)) {
                    // The half-circle nine-patches are given 80, the same height as the row, so
                    // the rounded ends match the button height.
                    DrawableUtils.newSelector(
                        DrawableUtils.createHalfCircleNinePatch(
                            context,
                            "sdk/img/m_btn_secondary_default.png",
                            getPx(80)
                        ),
                        DrawableUtils.createHalfCircleNinePatch(
                            context,
                            "sdk/img/m_btn_secondary_pressed.png",
                            getPx(80)
                        )
                    )
                } else {
                    DrawableUtils.newSelector(
                        DrawableUtils.createNinePatch(context, "sdk/img/m_btn_secondary_default.png"),
                        DrawableUtils.createNinePatch(context, "sdk/img/m_btn_secondary_pressed.png")
                    )
                }
                // stateListAnimator only exists from API 21; setting it to null removes the
                // default press elevation animation.
                if (Build.VERSION.SDK_INT >= 21) {
                    stateListAnimator = null
                }

                setOnClickListener {
                    leftCallback.invoke()
                }
                setTextColor(UIConfigCenter.Colors.BTN_TEXT_PRIMARY)
            })

            /** 右侧按钮 */
            addView(MainStyleButton(context).apply {
                // Same weighted layout as the left button, mirrored with a left margin.
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1f
                ).apply {
                    leftMargin = getPx(16)
                }

                text = rightText
                setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.SIZE_28).toFloat())
                setOnClickListener {
                    rightCallback.invoke()
                }
            })
        }
    }

    /**
     * Converts a design-unit value to pixels for this view's context through ScreenUtils.
     */
    private fun getPx(designValue: Int): Int {
        return ScreenUtils.getDesignPx(context, designValue)
    }

    /**
     * Builds a vertical card 580 design units wide with 48 padding on every side, centred in this
     * RelativeLayout, holding the notice and then the button row.
     */
    private fun init(notice: String, leftBtn: String, rightBtn: String) {
        val view = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(
                getPx(48),
                getPx(48),
                getPx(48),
                getPx(48)
            )

            /** 宽 */
            layoutParams = RelativeLayout.LayoutParams(getPx(580), RelativeLayout.LayoutParams.WRAP_CONTENT).apply {
                addRule(RelativeLayout.CENTER_IN_PARENT)
            }
            background = DrawableUtils.createNinePatch(context, "sdk/img/m_alert_bg_secondary_default.png")

            /** 提示 */
            addView(TextView(context).apply {
                gravity = Gravity.CENTER
                text = notice
                setTextColor(UIConfigCenter.Colors.TITLE_TEXT)
                setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.SIZE_28).toFloat())
            })

            /** 按钮 */
            addView(createBottomView(leftBtn, rightBtn))
        }

        // The card is added before setFont so that the whole view tree already exists when the
        // font is applied to this view.
        addView(view)
        setFont()
    }

    private fun setFont() {
        // Any exception from loading or applying the font is logged and swallowed, so the dialog
        // still shows with the default font.
        try {
            val fontPath = ComboFontManager.getFontEntirePath(context)
            Tools.applyFont(this, fontPath, ComboFontManager.createTypeface(context))
        } catch (e: Exception) {
            ComboLog.w("platform set font error", e)
        }
    }
}
