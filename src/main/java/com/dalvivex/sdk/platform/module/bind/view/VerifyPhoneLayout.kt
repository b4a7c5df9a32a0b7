/*
 * Builds a security-verification dialog in which the user confirms the current account's phone
 * number by entering a code. The SimpleLayout base receives the body from getContentView, which
 * stacks a tip line, the account's phone number, a code input and a "next" button, and keeps the
 * input and button in fields. Taps on the input's code view and its finish events are forwarded to
 * action, which is typed as BindEmailLayout.Action. setMainStyleListener and startTiming work
 * through those fields, so they only reach the views after getContentView has run.
 */
package com.dalvivex.sdk.platform.module.bind.view

import android.app.Activity
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.torvinor.support.base.Text
import com.torvinor.support.base.UIConfigCenter
import com.torvinor.support.base.utils.StretchableDrawableUtils
import com.torvinor.support.base.view.WordWrapTextView
import com.landaRen.support.utils.DrawableUtils
import com.landaRen.support.utils.Tools
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.common.utils.ScreenUtils
import com.dalvivex.sdk.platform.common.view.InputLayout
import com.dalvivex.sdk.platform.common.view.MainStyleButton
import com.dalvivex.sdk.platform.common.view.SimpleLayout
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.constants.Icon

class VerifyPhoneLayout(
    context: Context,
    closable: Boolean
) : SimpleLayout(
    context,
    OSTools.getString("security_verification_title"),
    true,
    ViewGroup.LayoutParams.WRAP_CONTENT,
    closable,
    true
) {

    /**
     * Stays null until getContentView creates it, so an earlier startTiming skips the focus and
     * countdown steps through the safe calls.
     */
    var sendCaptchaInput // 验证码
            : InputLayout? = null

    /**
     * Stays null until getContentView runs, so a listener passed to setMainStyleListener before
     * then is dropped.
     */
    var btMainStyle //主要按钮
            : MainStyleButton? = null

    /**
     * Read when each event fires, not when the views are built, so it can be assigned later. While
     * it is null, code-send taps and finish events are ignored.
     */
    var action: BindEmailLayout.Action? = null

    /**
     * Shows the number as "(+" + area code + ")  " + mobile, for example area code 44 and mobile
     * 7000000000 give "(+44)  7000000000". If SdkConfig has no current account entity, the text
     * stays empty.
     */
    private fun createPhoneNumView(): TextView {
        val recordAccountNumTv = WordWrapTextView(context)
        val gradientNormalTran = GradientDrawable()
        gradientNormalTran.shape = GradientDrawable.RECTANGLE //矩形
        gradientNormalTran.cornerRadius = getPx(15).toFloat()
        gradientNormalTran.setColor(
            UIConfigCenter.Colors.LIST_STROKE
        )
        recordAccountNumTv.setBackgroundDrawable(gradientNormalTran)
        var layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        layoutParams.topMargin = getPx(25)
        recordAccountNumTv.layoutParams = layoutParams
        // Left, top and bottom padding only; the right edge gets none.
        recordAccountNumTv.setPadding(
            getPx(22),
            getPx(20),
            0,
            getPx(20)
        )
        recordAccountNumTv.setTextColor(
            UIConfigCenter.Colors.CIPHER_TEXT
        )
        recordAccountNumTv.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            getPx(Text.SIZE_24).toFloat()
        )
        val entity = SdkConfig.getInstance().getCurrentAccountEntity()
        if (null != entity) {
            recordAccountNumTv.setText(
                "(+" + entity.getAreaCode() + ")  " +
                        entity.getMobile()
            )
        }
        return recordAccountNumTv
    }

    /**
     * Creates a code-type InputLayout with a hint and a six-character limit, then styles it
     * through setInputGameRes.
     */
    private fun createSendCaptchaInput(): InputLayout {
        val captchaInput = InputLayout(
            context, InputLayout.TYPE_CODE,
            OSTools.getString("input_mail_capture")
        )
        // Codes are capped at six characters.
        captchaInput.setMaxLength(6)
        // The cast assumes InputLayout already holds LinearLayout params. The top margin is
        // changed in place, and requestLayout below applies it.
        var layoutParams = captchaInput.layoutParams as LinearLayout.LayoutParams
        layoutParams.topMargin = ScreenUtils.getDesignPx(context, 15f)
        // The code view is made clickable so that the code click listener receives taps.
        captchaInput.tvCode.setClickable(true)
        captchaInput.setCodeClickListener { view ->
            if (null != action) {
                action!!.sendCode()
            }
        }
        captchaInput.setIntervalViewColor(
            UIConfigCenter.Colors.VERTICAL_LINE
        )
        setInputGameRes(captchaInput)
        captchaInput.requestLayout()
        // Each finish event passes the input's current text to action.inputFinish. The lambda
        // always returns false instead of reporting the event as handled.
        captchaInput.setFinishInputListener { v, actionId, event ->
            if (null != action) {
                action!!.inputFinish(captchaInput.text)
            }
            false
        }
        return captchaInput
    }

    private fun createTips(): TextView {
        val tipsTv = WordWrapTextView(context)
        tipsTv.setLayoutParams(
            LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        )
        tipsTv.setTextColor(
            UIConfigCenter.Colors.SUBTITLE_TEXT
        )
        tipsTv.setTextSize(
            TypedValue.COMPLEX_UNIT_PX, getPx(
                Text.SIZE_24
            ).toFloat()
        )
        tipsTv.setText(OSTools.getString("suggest_verify_phone"))
        return tipsTv
    }

    /**
     * Builds a prefix tip in the primary button text colour with a 25 px top margin.
     */
    private fun createTipsPhoneNumView(): TextView {
        val recordAccountNumTv = WordWrapTextView(context)
        var layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        layoutParams.topMargin = getPx(25)
        recordAccountNumTv.setLayoutParams(layoutParams)
        recordAccountNumTv.setTextColor(
            UIConfigCenter.Colors.BTN_TEXT_PRIMARY_DEFAULT
        )
        recordAccountNumTv.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            getPx(Text.SIZE_24).toFloat()
        )
        recordAccountNumTv.setText(OSTools.getString("tips_prefix_verify_mobile"))
        return recordAccountNumTv
    }

    /**
     * The button's height comes from the landaRen ScreenUtils design-px conversion of 80, and its
     * top margin from getPx(45).
     */
    private fun createVerifyButton(): MainStyleButton {
        val next = MainStyleButton(context)
        next.setLayoutParams(
            LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, com.landaRen.support.utils.ScreenUtils.getDesignPx(
                    context, 80f
                )
            ).also { it.topMargin = getPx(45) })
        next.setText(OSTools.getString("next"))
        return next
    }

    /**
     * Uses the nine-patch input background at height getPx(80) when it loads. If creation returns
     * null, the input keeps its existing background. Also sets hint and text colours, a text size
     * of design-px 28 and the clear icon.
     */
    private fun setInputGameRes(v: InputLayout) {
        val imageBackDrawable = StretchableDrawableUtils.createNinePatch(
            context,
            Icon.getIconPath("sdk/img/m_input_bg_default.png"), getPx(80)
        )
        if (null != imageBackDrawable) {
            v.setBackground(imageBackDrawable)
        }
        v.setHintColor(
            UIConfigCenter.Colors.CIPHER_TEXT
        )
        v.setTextColor(
            UIConfigCenter.Colors.TITLE_TEXT
        )
        v.setTextSize(
            com.landaRen.support.utils.ScreenUtils.getDesignPx(
                context,
                Text.SIZE_28
            )
        )
        v.setClearImage(
            Icon.getIconPath("sdk/img/input_clean_default.png")
        )
    }

    /**
     * Sets the parent's background to the alert nine-patch when that image loads. The children are
     * added top to bottom as tips, phone number, code input and button, with margins of 40 on the
     * left, right and bottom and 10 on top. Both fields are assigned here, before their views are
     * added.
     */
    override fun getContentView(vararg exts: Any): View {
        val windowSubDrawable = DrawableUtils.createNinePatch(
            context,
            Icon.getIconPath(
                "sdk/img/m_alert_bg_primary_default.png"
            )
        )
        if (null != windowSubDrawable) {
            parent.background = windowSubDrawable
        }
        val contentLinearLayout = LinearLayout(context)
        contentLinearLayout.orientation = LinearLayout.VERTICAL
        var layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        layoutParams.leftMargin = getPx(40)
        layoutParams.rightMargin = getPx(40)
        layoutParams.topMargin = getPx(10)
        layoutParams.bottomMargin = getPx(40)
        contentLinearLayout.layoutParams = layoutParams
        contentLinearLayout.addView(createTips())
        contentLinearLayout.addView(createPhoneNumView())
        sendCaptchaInput = createSendCaptchaInput()
        contentLinearLayout.addView(sendCaptchaInput)
        btMainStyle = createVerifyButton()
        contentLinearLayout.addView(btMainStyle)
        return contentLinearLayout
    }

    fun setMainStyleListener(listener: View.OnClickListener) {
        btMainStyle?.setOnClickListener(listener)
    }


    /**
     * Focuses the code input and starts its countdown, with colours going from the default to the
     * interactive text colour, then hides the keyboard. The context must be an Activity, or the
     * cast throws a ClassCastException.
     */
    fun startTiming() {
        sendCaptchaInput?.requestFocus()
        val startColor = UIConfigCenter.Colors.TEXT_INTERACT_DEFAULT
        val endColor = UIConfigCenter.Colors.TEXT_INTERACT
        sendCaptchaInput?.startTiming(startColor, endColor)
        Tools.hideKeyboard(context as Activity)
    }

    /**
     * Callbacks for requesting a code and for receiving the entered text, which is declared
     * nullable.
     */
    interface Action {
        fun sendCode()
        fun inputFinish(input: String?)
    }
}
