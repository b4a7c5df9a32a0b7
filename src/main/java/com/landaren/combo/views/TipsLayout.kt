/*
 * Shows a tip banner centred at the top, holding one text view that can wrap. The card is 580
 * design units wide when the activity requests portrait and 960 otherwise. Its background is a
 * nine-patch image, or a white rounded shape with radius 16 if the image fails to load. After the
 * tree is built, the configured font is applied, and a failure is only logged.
 */
package com.landaren.combo.views

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Build
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.torvinor.support.base.Text
import com.torvinor.support.base.UIConfigCenter
import com.torvinor.support.base.view.WordWrapTextView
import com.landaRen.support.bg.RoundCorner
import com.landaRen.support.utils.DrawableUtils
import com.landaRen.support.utils.LogUtils
import com.landaRen.support.utils.ScreenUtils
import com.landaren.combo.font.ComboFontManager

/**
 * @Description  顶部提示文本的layout
 */
class TipsLayout constructor(activity: Activity, tips: String) :
    RelativeLayout(activity) {


    init {
        val bgContainer = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            setPadding(getPx(8), getPx(16),
                getPx(8), getPx(16))
        }
        val rootLayout = LayoutParams(
            if (activity.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) getPx(580)
            else getPx(960), LayoutParams.WRAP_CONTENT
        ).apply { addRule(CENTER_HORIZONTAL) }

        bgContainer.layoutParams = rootLayout
        val bgDrawable = DrawableUtils.createNinePatch(context, "sdk/img/m_alert_bg_secondary_default.png")
        if (bgDrawable == null) {
            bgContainer.setBackgroundDrawable(
                RoundCorner(
                    Color.WHITE,
                    getPx(16)
                )
            )
        } else {
            bgContainer.setBackgroundDrawable(bgDrawable)
        }
        bgContainer.addView(createTip(context, tips))
        addView(bgContainer)

        apply {
            val typeFlag = ComboFontManager.getFontEntirePath(context)
            if (!TextUtils.isEmpty(typeFlag)) {
                try {
                    ComboFontManager.applyFont(
                        this,
                        typeFlag,
                        ComboFontManager.createTypeface(context)
                    )
                } catch (e: Exception) {
                    LogUtils.d(e.message)
                }
            }
        }
    }

    private fun createTip(context: Context, tipsMessage: String?): TextView {
        val tv = WordWrapTextView(context)
        tv.text = tipsMessage
        // On devices whose manufacturer matches "samsung" (ignoring case), the text is at least 88
        // design units tall.
        if ("samsung".equals(Build.MANUFACTURER, ignoreCase = true)) {
            tv.minHeight = getPx(88)
        }
        tv.setTextColor(UIConfigCenter.Colors.TITLE_TEXT)
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.SIZE_28).toFloat())
        val layoutParams = LinearLayout.LayoutParams(
            0,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        layoutParams.weight = 1f
        layoutParams.leftMargin = getPx(16)
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL
        // Centres each line, including wrapped lines, inside the text view.
        tv.gravity = Gravity.CENTER
        tv.layoutParams = layoutParams
        return tv
    }

    /**
     * 获取px
     */
    private fun getPx(designValue: Int): Int {
        return ScreenUtils.getDesignPx(context, designValue)
    }
}
