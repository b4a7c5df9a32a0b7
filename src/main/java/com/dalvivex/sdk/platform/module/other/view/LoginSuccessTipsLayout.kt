package com.dalvivex.sdk.platform.module.other.view

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.landaRen.support.bg.RoundCorner
import com.landaRen.support.utils.DrawableUtils
import com.dalvivex.sdk.platform.common.utils.ScreenUtils
import com.dalvivex.sdk.platform.constants.Icon
import com.dalvivex.sdk.platform.coordinator.CoordinatorUtils

/**
 * The "welcome back" tip that LoginSuccessTipsManager slides in at the top of the game: the
 * login method's icon and the text that LoginSuccessUIEvent.prepareUI registered for the
 * elements Login.SuccessTip.AccountIcon and Login.SuccessTip.Tip.
 */
class LoginSuccessTipsLayout(context: Context) : LinearLayout(context) {

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        setPadding(getPx(24), getPx(12), getPx(24), getPx(12))
        background = RoundCorner(0xB3000000.toInt(), getPx(8))
        layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)

        val icon = ImageView(context)
        val iconName = CoordinatorUtils.getElementById("Login.SuccessTip.AccountIcon").text ?: "UserName"
        icon.setImageDrawable(
            DrawableUtils.getDrawable(
                context, Icon.getIconPath("sdk/img/login_method_${iconName.lowercase()}_default.png"), getPx(40), getPx(40)
            )
        )
        addView(icon, LayoutParams(getPx(40), getPx(40)))

        val tip = TextView(context)
        tip.text = CoordinatorUtils.getElementById("Login.SuccessTip.Tip").text
        tip.setTextColor(Color.WHITE)
        tip.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(26).toFloat())
        val tipParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        tipParams.leftMargin = getPx(12)
        addView(tip, tipParams)
    }

    /** Where the tip rests, measured from the window's top: below the notch and the margin. */
    fun getDistance2Top(liuHaiStatusHeight: Int, marginTop: Int): Int = liuHaiStatusHeight + marginTop

    private fun getPx(designPx: Int): Int = ScreenUtils.getDesignPx(context, designPx.toFloat())
}
