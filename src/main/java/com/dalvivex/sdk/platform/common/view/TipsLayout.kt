/*
 * Builds a tips dialog in code: a white, rounded column centered in this RelativeLayout holding a
 * row of title icons, a centered message and one full-width button per entry in the button array.
 * The constructor builds the whole tree once, and the configured font is applied after every child
 * is added. A title icon click is routed by its slot (left, middle or right) to
 * TitleClickListener. A button click passes the pressed button to MultipleButtonClickListener. All
 * sizes are design units converted by getPx.
 */
package com.dalvivex.sdk.platform.common.view

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.torvinor.support.base.view.WordWrapTextView
import com.landaRen.support.bg.RoundCorner
import com.landaRen.support.utils.DrawableUtils
import com.landaren.combo.font.ComboFontManager
import com.dalvivex.sdk.platform.common.utils.ScreenUtils
import com.dalvivex.sdk.platform.config.SdkConfig

class TipsLayout(
    context: Context, leftIconPath: String, midIconPath: String, rightIconPath: String, tipsText: String,
    private val titleClickListener: TitleClickListener?,
    private val multipleButtonClickListener: MultipleButtonClickListener?,
    buttonsText: Array<String?>?
) : RelativeLayout(
    context
) {
    /**
     * Right padding is reduced by EXT_AREA*2 and children add it back on their right side. So
     * message text spans 30+45=75 units from the left edge and 10+65=75 from the right, and
     * buttons end 10+20=30 units from the right.
     */
    private val EXT_AREA = 10

    init {
        // init is public, and calling it again appends a second column rather than replacing the
        // first.
        init(leftIconPath, midIconPath, rightIconPath, tipsText, buttonsText)
    }

    interface TitleClickListener {
        fun onLeft()
        fun onMid()
        fun onRight()
    }

    interface MultipleButtonClickListener {
        fun onClick(btn: MainStyleButton)
    }

    fun init(
        leftIconPath: String,
        midIconPath: String,
        rightIconPath: String,
        tipsText: String,
        buttonsText: Array<String?>?
    ) {

        //total layout
        val totalLayout = LinearLayout(context)
        totalLayout.orientation = LinearLayout.VERTICAL
        totalLayout.setPadding(
            getPx(30),
            0,
            getPx(30 - EXT_AREA * 2),
            getPx(40)
        )
        // The column is a fixed 560 design units wide, with height following its content, and is
        // centered in this layout.
        val params = LayoutParams(getPx(560), LayoutParams.WRAP_CONTENT)
        params.addRule(CENTER_IN_PARENT)
        totalLayout.setBackgroundDrawable(
            RoundCorner(
                Color.WHITE,
                ScreenUtils.getDesignPx(context, 4.0f)
            )
        )
        totalLayout.layoutParams = params
        //title layout with icon
        totalLayout.addView(createTitleView(leftIconPath, midIconPath, rightIconPath))
        //tips text
        totalLayout.addView(createTipsTextView(tipsText))
        //buttons
        val btnList = createButtons(buttonsText)
        if (btnList.isNotEmpty()) {
            for (btn in btnList) {
                totalLayout.addView(btn)
            }
        }
        addView(totalLayout)
        //set font
        if (!TextUtils.isEmpty(SdkConfig.getInstance()!!.fontsPath)) {
            try {
                ComboFontManager.applyFont(
                    this,
                    SdkConfig.getInstance()!!.fontsPath,
                    ComboFontManager.createTypeface(context)
                )
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
        }
    }

    private fun createTitleView(
        leftIconPath: String,
        midIconPath: String,
        rightIconPath: String
    ): RelativeLayout {
        val titleLayout = RelativeLayout(context)
        titleLayout.layoutParams = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        // Empty paths are skipped, but the index still comes from the full list, so each remaining
        // icon keeps its left, middle or right slot and callback.
        for ((index, path) in listOf(
            leftIconPath,
            midIconPath,
            rightIconPath
        ).withIndex()) {
            if (TextUtils.isEmpty(path)) {
                continue
            }
            val closeIconIV = ImageView(context)
            closeIconIV.setImageDrawable(
                DrawableUtils.getDrawable(
                    context,
                    path,
                    getPx(24),
                    getPx(24)
                )
            )
            val imgParams = LayoutParams(
                getPx(24),
                getPx(24)
            )
            imgParams.addRule(CENTER_IN_PARENT)
            closeIconIV.scaleType = ImageView.ScaleType.CENTER_INSIDE
            closeIconIV.layoutParams = imgParams

            val iconRl = RelativeLayout(context)
            // fully transparent white
            iconRl.setBackgroundColor(0xFFFFFF)
            // The container is 24+40=64 units square around a centered 24-unit icon, giving 20
            // units of extra touch area on each side.
            val layoutParams = LayoutParams(
                getPx(24 + EXT_AREA * 4),
                getPx(24 + EXT_AREA * 4)
            )
            when (index) {
                0 ->                     //left
                    layoutParams.addRule(ALIGN_PARENT_LEFT)
                1 ->                     //mid
                    layoutParams.addRule(CENTER_HORIZONTAL)
                2 ->                     //right
                    layoutParams.addRule(ALIGN_PARENT_RIGHT)
            }

            // The lambda captures this iteration's index, so each container calls only its own
            // slot's callback. With a null listener, a tap does nothing.
            iconRl.setOnClickListener {
                when (index) {
                    0 -> titleClickListener?.onLeft()
                    1 -> titleClickListener?.onMid()
                    2 -> titleClickListener?.onRight()
                }
            }
            iconRl.layoutParams = layoutParams
            iconRl.addView(closeIconIV)
            titleLayout.addView(iconRl)
        }
        return titleLayout
    }

    private fun createTipsTextView(tipsText: String?): TextView {
        val tipsTV = WordWrapTextView(context)
        val tipsTVParams = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        tipsTVParams.leftMargin = getPx(45)
        // The extra EXT_AREA*2 offsets the reduced right padding of the column, keeping the text
        // centered between equal margins.
        tipsTVParams.rightMargin = getPx(45 + EXT_AREA * 2)
        tipsTV.gravity = Gravity.CENTER
        tipsTV.layoutParams = tipsTVParams
        tipsTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(28).toFloat())
        // As an ARGB int, this value is 0xFF333333, an opaque dark gray.
        tipsTV.setTextColor(-0xcccccd)
        tipsTV.text = tipsText
        return tipsTV
    }

    private fun createButtons(buttonsText: Array<String?>?): List<MainStyleButton> {
        val result = ArrayList<MainStyleButton>()
        // A null or empty array yields no buttons, so the column ends with the message.
        if (null == buttonsText || buttonsText.isEmpty()) {
            return result
        }
        //multi
        for (buttonText in buttonsText) {
            // Every array entry, null text included, gets its own button, 78 units tall with a
            // 40-unit gap above, in array order.
            val button = MainStyleButton(context)
            val btnParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                ScreenUtils.getDesignPx(context, 78.0f)
            )
            btnParams.topMargin = ScreenUtils.getDesignPx(context, 40.0f)
            btnParams.rightMargin = getPx(EXT_AREA * 2)
            button.layoutParams = btnParams
            button.setText(buttonText)
            // The pressed button instance is passed along, so the listener tells buttons apart by
            // identity or text.
            button.setOnClickListener {
                if (multipleButtonClickListener != null) {
                    multipleButtonClickListener.onClick(button)
                }
            }
            result.add(button)
        }

        return result
    }

    /**
     * Converts a design-unit integer to pixels via ScreenUtils for this view's context.
     */
    private fun getPx(designValue: Int): Int {
        return ScreenUtils.getDesignPx(context, designValue.toFloat())
    }
}
