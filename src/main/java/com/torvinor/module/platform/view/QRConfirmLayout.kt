/*
 * Builds a confirmation dialog view in code: a centered, padded vertical panel holding a notice
 * line, an optional warning line and a row of two buttons. The init block calls init, which builds
 * the panel, gets the button row from createBottomView, attaches everything to this RelativeLayout
 * and then applies the font to the whole tree. Every size, text sizes included, goes through
 * getPx, so all numbers here are design units. Button taps go to leftCallback and rightCallback,
 * which the caller sets after construction and which do nothing by default.
 */
package com.torvinor.module.platform.view

import com.dalvivex.sdk.platform.common.view.MainStyleButton
import android.content.Context
import android.util.TypedValue
import android.view.Gravity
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

class QRConfirmLayout constructor(
    context: Context?,
    notice: String,
    riskMsg: String?,
    leftBtn: String,
    rightBtn: String
) : RelativeLayout(context) {

    /**
     * The click listeners call these properties when a tap happens, not when the view is built, so
     * a callback assigned after construction still takes effect.
     */
    var leftCallback: () -> Unit = {}
    var rightCallback: () -> Unit = {}

    private fun createBottomView(leftText: String, rightText: String): LinearLayout {
        val bottomBar = LinearLayout(context)

        run {
            // The row is 80 design units high, and both buttons fill that height through
            // MATCH_PARENT.
            val rlp = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                getPx(80)
            )

            rlp.topMargin = getPx(32)

            bottomBar.layoutParams = rlp
        }

        run {
            val left = TextView(context)
            // Both buttons have weight 1, so the row is split evenly between them. The inner
            // 16-unit margins on each button add up to a 32-unit gap.
            val llp = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT,
                1f
            )
            llp.rightMargin = getPx(16)
            left.layoutParams = llp

            left.setTextColor(UIConfigCenter.Colors.BTN_TEXT_SECONDARY)
            left.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.SIZE_28).toFloat())
            left.gravity = Gravity.CENTER
            left.text = leftText

            // Both branches build a selector from a default image and a pressed image. The
            // half-circle branch also passes the row's 80-unit height.
            if ((DrawableUtils.isHalfCircleMainButton(context))) {
                left.background = DrawableUtils.newSelector(
                    DrawableUtils.createHalfCircleNinePatch(
                        context,
                        "sdk/img/m_btn_secondary_default.png", getPx(80)
                    ),
                    DrawableUtils.createHalfCircleNinePatch(
                        context,
                        "sdk/img/m_btn_secondary_pressed.png", getPx(80)
                    )
                )
            } else {
                left.background = DrawableUtils.newSelector(
                    DrawableUtils.createNinePatch(
                        context,
                        "sdk/img/m_btn_secondary_default.png"
                    ),
                    DrawableUtils.createNinePatch(
                        context,
                        "sdk/img/m_btn_secondary_pressed.png"
                    )
                )
            }

            // stateListAnimator exists only from API 21, so this check stops older devices from
            // touching the property.
            if (android.os.Build.VERSION.SDK_INT >= 21) {
                left.stateListAnimator = null
            }

            bottomBar.addView(left)

            left.setOnClickListener { leftCallback() }

            left.setTextColor(UIConfigCenter.Colors.BTN_TEXT_SECONDARY)
        }

        run {
            // Only the text, size, layout and click handler are set on this button; its look comes
            // from MainStyleButton itself.
            val right = MainStyleButton(context)
            val rlp = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT,
                1f
            )
            rlp.leftMargin = getPx(16)

            right.layoutParams = rlp

            right.text = rightText
            right.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.SIZE_28).toFloat())
            bottomBar.addView(right)

            right.setOnClickListener { rightCallback() }
        }

        return bottomBar
    }

    /**
     * Turns a design-unit value into device pixels through ScreenUtils. Every dimension in this
     * class passes through here.
     */
    private fun getPx(designPx: Int): Int {
        return ScreenUtils.getDesignPx(context, designPx)
    }

    private fun init(notice: String, riskMsg: String?, leftBtn: String, rightBtn: String) {
        val wrapper = LinearLayout(context)

        wrapper.orientation = LinearLayout.VERTICAL
        wrapper.setPadding(getPx(48), getPx(48), getPx(48), getPx(48))

        // The panel is 580 design units wide, grows in height with its content and sits centered
        // in the parent.
        val rlp = LayoutParams(
            getPx(580),
            LayoutParams.WRAP_CONTENT
        )
        rlp.addRule(CENTER_IN_PARENT)

        wrapper.background =
            DrawableUtils.createNinePatch(context, "sdk/img/m_alert_bg_secondary_default.png")
        wrapper.layoutParams = rlp

        run {
            val tw = TextView(context)
            tw.gravity = Gravity.CENTER
            tw.text = notice
            tw.setTextColor(UIConfigCenter.Colors.TITLE_TEXT)
            tw.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.SIZE_32).toFloat())

            wrapper.addView(tw)
        }

        // The warning line is added only when riskMsg is neither null nor empty. Without it, the
        // button row's 32-unit top margin separates the notice from the buttons.
        if (!riskMsg.isNullOrEmpty()) {
            val warningText = TextView(context)
            warningText.gravity = Gravity.CENTER
            warningText.text = riskMsg
            warningText.setTextColor(UIConfigCenter.Colors.WARNING_TEXT)
            warningText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.SIZE_28).toFloat())
            val warningTextLayoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            warningTextLayoutParams.topMargin = getPx(32)
            wrapper.addView(warningText, warningTextLayoutParams)
        }

        val bottom = createBottomView(leftBtn, rightBtn)

        wrapper.addView(bottom)

        addView(wrapper)

        // This runs last so the font reaches every child added above. Any exception is only
        // logged, so the view is still built even if the font fails to load.
        setFont()
    }

    /**
     * Initializers run in declaration order, so both callback properties already hold their
     * defaults before init attaches the listeners.
     */
    init {
        init(notice, riskMsg, leftBtn, rightBtn)
    }

    private fun setFont() {
        try {
            Tools.applyFont(
                this,
                ComboFontManager.getFontEntirePath(context),
                ComboFontManager.createTypeface(context)
            )
        } catch (e: Exception) {
            ComboLog.w("platform set font error", e)
        }
    }
}
