package com.dalvivex.sdk.platform.module.other.view

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.landaRen.support.bg.RoundCorner
import com.landaRen.support.utils.DrawableUtils
import com.dalvivex.sdk.platform.common.utils.ScreenUtils
import com.dalvivex.sdk.platform.common.view.MainStyleButton
import com.dalvivex.sdk.platform.constants.Icon

/**
 * A tip panel with a close icon, a text and one button: the guest-bind reminder
 * (GuestBindTipsActivity) and the bind-success notice (BindSuccessTipsActivity).
 */
class GuestBindTipsLayout(context: Context) : RelativeLayout(context) {

    private val closeView = ImageView(context)
    private val tipsView = TextView(context)
    private val button = MainStyleButton(context)

    init {
        val panel = LinearLayout(context)
        panel.orientation = LinearLayout.VERTICAL
        panel.setPadding(getPx(30), getPx(20), getPx(30), getPx(40))
        panel.background = RoundCorner(Color.WHITE, getPx(4))
        val panelParams = LayoutParams(getPx(560), LayoutParams.WRAP_CONTENT)
        panelParams.addRule(CENTER_IN_PARENT)
        addView(panel, panelParams)

        closeView.setImageDrawable(DrawableUtils.getDrawable(context, Icon.CLOSE, getPx(24), getPx(24)))
        // Hidden until a close action is given.
        closeView.visibility = View.INVISIBLE
        val closeParams = LinearLayout.LayoutParams(getPx(24), getPx(24))
        closeParams.gravity = Gravity.END
        panel.addView(closeView, closeParams)

        tipsView.setTextColor(Color.DKGRAY)
        tipsView.gravity = Gravity.CENTER
        tipsView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(26).toFloat())
        val tipsParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        tipsParams.topMargin = getPx(16)
        tipsParams.bottomMargin = getPx(36)
        panel.addView(tipsView, tipsParams)

        panel.addView(button, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getPx(72)))
    }

    fun setTipsText(text: String?) {
        tipsView.text = text
    }

    fun setButtonText(text: String?) {
        button.text = text
    }

    fun setClickListener(listener: View.OnClickListener?) {
        button.setOnClickListener(listener)
    }

    fun setCloseListener(listener: View.OnClickListener?) {
        closeView.visibility = View.VISIBLE
        closeView.setOnClickListener(listener)
    }

    private fun getPx(designPx: Int): Int = ScreenUtils.getDesignPx(context, designPx.toFloat())
}
