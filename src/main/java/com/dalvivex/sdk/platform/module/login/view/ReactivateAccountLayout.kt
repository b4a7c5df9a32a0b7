/*
 * Builds the body of a dialog asking the user to reactivate an account: a notice text above a row
 * holding a cancel button and a reactivate button. getContentView sets the parent's background and
 * id, then assembles the column; createTwoButton creates both buttons and stores them in btCancel
 * and btMainStyle. Those fields stay null until that has run, so setCancelListener and
 * setMainStyleListener do nothing if called earlier and must follow content creation. Most sizes
 * come from getDesignPx, which scales values drawn for a 750 px wide design to the screen's
 * shorter side.
 */
package com.dalvivex.sdk.platform.module.login.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.torvinor.support.base.Text
import com.torvinor.support.base.UIConfigCenter
import com.torvinor.support.base.utils.StretchableDrawableUtils
import com.landaRen.support.utils.DrawableUtils
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.common.utils.ScreenUtils
import com.dalvivex.sdk.platform.common.view.MainStyleButton
import com.dalvivex.sdk.platform.common.view.SimpleLayout
import com.dalvivex.sdk.platform.constants.Icon
import kotlin.math.min
import res.R

class ReactivateAccountLayout(context: Context) : SimpleLayout(
    context,
    OSTools.getString("reactive_account_title"),
    false,
    WindowManager.LayoutParams.WRAP_CONTENT,
    false,
    false,
) {

    /**
     * 取消按钮
     */
    var btCancel: Button? = null

    /**
     * 重新激活按钮
     */
    var btMainStyle: MainStyleButton? = null

    private fun createCancelButton(): Button {
        val button = Button(context)
        // Width 0 with weight 1 lets the cancel and reactivate buttons share the row equally, and
        // the height fills the row built in createTwoButton.
        val layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
        layoutParams.gravity = Gravity.CENTER
        button.layoutParams = layoutParams
        // The size is given in raw pixels, so the system font scale does not enlarge it further.
        button.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            ScreenUtils.getDesignPx(
                context,
                Text.SIZE_28.toFloat()
            ).toFloat()
        )
        button.gravity = Gravity.CENTER
        button.setPadding(0, 0, 0, 0)
        button.text = OSTools.getString("cancel")
        button.setTextColor(UIConfigCenter.Colors.BTN_TEXT_SECONDARY)
        // Both nine-patches are prepared for a height of getDesignPx(80), the same as the row
        // height, and combined into a selector of the default and pressed images.
        val bgDefaultDrawable = StretchableDrawableUtils.createNinePatch(
            context,
            "sdk/img/m_btn_secondary_default.png",
            getDesignPx(80)
        )
        val bgSelectDrawable = StretchableDrawableUtils.createNinePatch(
            context,
            "sdk/img/m_btn_secondary_pressed.png",
            getDesignPx(80)
        )
        val bgSelectorDrawable =
            DrawableUtils.newSelector(bgDefaultDrawable, bgSelectDrawable)
        button.background = bgSelectorDrawable
        return button
    }

    private fun createReactivateButton(): MainStyleButton {
        val mainStyleButton = MainStyleButton(context)
        val lp = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
        // This margin is the gap between the buttons; weights share the space left after margins,
        // so on a 1000 px row with a 53 px margin each button is (1000 − 53) / 2 = 473 px wide.
        lp.leftMargin = getDesignPx(40)
        mainStyleButton.layoutParams = lp
        mainStyleButton.text = OSTools.getString("reactivate_account")
        return mainStyleButton
    }

    private fun createReactivateTips(): TextView {
        val textView = TextView(context)
        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        textView.layoutParams = layoutParams
        textView.setTextColor(UIConfigCenter.Colors.SUBTITLE_TEXT)
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getDesignPx(Text.SIZE_24).toFloat())
        // No added spacing and a 1.5 multiplier give lines one and a half times the font's normal
        // height.
        textView.setLineSpacing(0f, 1.5f)
        textView.text = OSTools.getString("reactivate_accoun_notice_os")
        textView.gravity = Gravity.START
        return textView
    }

    private fun createTwoButton(): LinearLayout {
        val layout = LinearLayout(context)
        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            getDesignPx(80),
        )
        layoutParams.topMargin = getDesignPx(40)
        layout.layoutParams = layoutParams

        // Each call creates new buttons and overwrites the fields, so listeners attached to
        // earlier buttons are not carried over.
        btCancel = createCancelButton()
        btCancel?.id = R.id.button_oversea_reactive_cancel
        layout.addView(btCancel)

        btMainStyle = createReactivateButton()
        btMainStyle?.id = R.id.button_oversea_reactive_confirm
        layout.addView(btMainStyle)
        return layout
    }

    override fun getContentView(): View {
        val bgDrawable: Drawable? = DrawableUtils.createNinePatch(
            context,
            Icon.getIconPath(
                "sdk/img/m_alert_bg_primary_default.png"
            )
        )
        if (bgDrawable != null) {
            parent.background = bgDrawable
        }
        parent.id = R.id.layout_oversea_reactive
        val contentLayout = LinearLayout(context)
        contentLayout.orientation = LinearLayout.VERTICAL
        val contentParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT,
        )
        // The 40-design-px side and bottom margins frame both the notice and the button row; the
        // top margin is smaller.
        contentParams.leftMargin = getDesignPx(40)
        contentParams.rightMargin = getDesignPx(40)
        contentParams.topMargin = getDesignPx(10)
        contentParams.bottomMargin = getDesignPx(40)
        contentLayout.layoutParams = contentParams

        val reactiveContent = createReactivateTips()
        reactiveContent.id = R.id.text_oversea_reactive_content
        contentLayout.addView(reactiveContent)

        contentLayout.addView(createTwoButton())
        return contentLayout
    }

    /**
     * Scales a size from a 750 px design width to the shorter side of the real screen.
     */
    fun getDesignPx(px: Int): Int {
        val displaySize = DisplayMetrics()
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        // getRealMetrics counts the full display including system bar areas, and taking the
        // shorter side keeps results the same in portrait and landscape.
        windowManager.defaultDisplay.getRealMetrics(displaySize)
        // Example: px = 80 on a 1080 × 2340 display gives 80 / 750 × 1080 = 115.2, truncated to
        // 115.
        return (px / 750F * min(
            displaySize.widthPixels,
            displaySize.heightPixels
        )).toInt()
    }

    fun setCancelListener(listener: View.OnClickListener) {
        // Does nothing while btCancel is still null, that is, before createTwoButton has run.
        btCancel?.setOnClickListener(listener)
    }

    fun setMainStyleListener(listener: View.OnClickListener) {
        // Likewise a no-op until btMainStyle has been created.
        btMainStyle?.setOnClickListener(listener)
    }
}
