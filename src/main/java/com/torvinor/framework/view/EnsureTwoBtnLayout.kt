/*
 * Builds, in code, a centred card with a notice above a row of two equal-width buttons. The left
 * button is a plain TextView with secondary nine-patch backgrounds, and the right one is a
 * MainStyleButton. Each button's click reads leftCallback or rightCallback at tap time, so the
 * owner can set them after construction. The constructor runs init, which adds the views, applies
 * the combo font to the whole tree and then may italicise the left button.
 */
package com.torvinor.framework.view

import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.torvinor.framework.utils.ComboLog
import com.torvinor.support.base.Text
import com.torvinor.support.base.UIConfigCenter
import com.torvinor.support.base.utils.StretchableDrawableUtils
import com.dalvivex.sdk.platform.common.view.MainStyleButton
import com.landaRen.support.utils.DrawableUtils
import com.landaRen.support.utils.ScreenUtils
import com.landaren.combo.font.ComboFontManager
import com.landaren.combo.info.SDKInfo

class EnsureTwoBtnLayout(
    context: Context?,
    private val notice: String,
    private val leftBtn: String,
    private val rightBtn: String
) : RelativeLayout(context) {

    /**
     * This is kept as a field so that init can restyle the left button after setFont has run.
     */
    private var btLeft: TextView? = null

    var leftCallback: () -> Unit = {}
    var rightCallback: () -> Unit = {}

    init {
        init(notice, leftBtn, rightBtn)
    }

    private fun createBottomView(leftBtn: String, rightBtn: String): LinearLayout {
        val lyLayout = LinearLayout(context)
        // The button row is 80 design px high and sits 40 design px below the notice.
        val lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getPx(80))
        lp.topMargin = getPx(40)
        lyLayout.layoutParams = lp

        btLeft = TextView(context).apply {
            // Both buttons use the same width and weight 1, so they split the row equally. The 16
            // px right margin here and the 16 px left margin on the right button leave a 32 px gap
            // between them.
            val lp = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1f
            )
            lp.rightMargin = getPx(16)
            layoutParams = lp
            setTextColor(UIConfigCenter.Colors.BTN_TEXT_SECONDARY)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.SIZE_28).toFloat())
            gravity = Gravity.CENTER
            text = leftBtn


            // The selector switches between the default and pressed nine-patches, both scaled to
            // the 80 design px row height.
            setBackgroundDrawable(DrawableUtils.newSelector(
                StretchableDrawableUtils.createNinePatch(
                    context, "sdk/img/m_btn_secondary_default.png", getPx(80)
                ),
                StretchableDrawableUtils.createNinePatch(
                    context, "sdk/img/m_btn_secondary_pressed.png", getPx(80)
                ),
            ))

            // Clearing the animator removes the platform's default press elevation animation from
            // the button.
            stateListAnimator = null
        }

        lyLayout.addView(btLeft)
        btLeft?.setOnClickListener {
            leftCallback()
        }


        val btRight = MainStyleButton(context).apply {
            val lp = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1f
            )
            lp.leftMargin = getPx(16)
            layoutParams = lp

            text = rightBtn
            setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.SIZE_28).toFloat())

        }

        lyLayout.addView(btRight)

        btRight.setOnClickListener {
            rightCallback()
        }
        // The primary text colour is set after apply, once the MainStyleButton has been
        // constructed.
        btRight.setTextColor(UIConfigCenter.Colors.BTN_TEXT_PRIMARY)

        return lyLayout
    }


    /**
     * This converts a size given in design pixels into device pixels through ScreenUtils. Every
     * size in this layout goes through it.
     */
    private fun getPx(rawPx: Int): Int {
        return ScreenUtils.getDesignPx(context, rawPx)
    }

    private fun init(notice: String, leftBtn: String, rightBtn: String) {
        val layout = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(getPx(48), getPx(48), getPx(48), getPx(48))
            // The card is 580 design px wide with 48 px padding on each side, which leaves 484 px
            // for the notice and buttons. It is centred in this RelativeLayout.
            layoutParams = RelativeLayout.LayoutParams(getPx(580), RelativeLayout.LayoutParams.WRAP_CONTENT).apply {
                addRule(RelativeLayout.CENTER_IN_PARENT)
            }
            setBackgroundDrawable(DrawableUtils.createNinePatch(
                context,
                "sdk/img/m_alert_bg_secondary_default.png"
            ))
        }
        val tvNotice = TextView(context).apply {
            gravity = Gravity.CENTER
            text = notice
            setTextColor(UIConfigCenter.Colors.TITLE_TEXT)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.SIZE_28).toFloat())
        }
        layout.addView(tvNotice)
        layout.addView(createBottomView(leftBtn, rightBtn))
        addView(layout)


        // This runs after every view is added so that applyFont reaches the buttons too, and
        // before the italic step so the italic builds on the applied font.
        setFont()

        if (SDKInfo.isNap()) {
            // This keeps the left button's current typeface and only adds the italic style.
            btLeft?.setTypeface(btLeft?.getTypeface(), Typeface.ITALIC)

        }
    }

    private fun setFont() {
        // If loading or applying the font throws, the failure is logged and the views keep their
        // default typeface.
        try {
            val fontPath = ComboFontManager.getFontEntirePath(context)
            val baseFont = ComboFontManager.createTypeface(context)
            ComboFontManager.applyFont(this, fontPath, baseFont)

        } catch (e: Exception) {

            ComboLog.w("platform set font error", e)
        }

    }

}
