/*
 * Builds the body of an email-binding dialog: a hint text, an email field, a code field with a
 * send-code control, and a main button, stacked top to bottom. getContentView creates these views
 * and stores them in the nullable fields. Until it has run, setMainStyleListener and startTiming
 * do nothing, because both go through safe calls. Callers set action to receive the email text
 * when input finishes and the send-code tap. After a code is requested, they call startTiming.
 */
package com.dalvivex.sdk.platform.module.bind.view

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.text.InputType
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.torvinor.support.base.Text
import com.torvinor.support.base.UIConfigCenter.Colors
import com.torvinor.support.base.utils.StretchableDrawableUtils
import com.torvinor.support.base.view.WordWrapTextView
import com.landaRen.support.utils.DrawableUtils
import com.landaRen.support.utils.ScreenUtils
import com.landaRen.support.utils.Tools
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.common.view.InputLayout
import com.dalvivex.sdk.platform.common.view.MainStyleButton
import com.dalvivex.sdk.platform.common.view.SimpleLayout
import com.dalvivex.sdk.platform.constants.Icon

class BindEmailLayout(context: Context, cancelable: Boolean) : SimpleLayout(context,
    OSTools.getString("bind_email_oversea"), true,
    ViewGroup.LayoutParams.WRAP_CONTENT, cancelable, true) {
    var tvBind: TextView? = null

    /**
     * Read at event time, so it can be set before or after the content exists; while null,
     * finishing the email input and tapping the code control are ignored.
     */
    var action: Action? = null

    var btMainStyle: MainStyleButton? = null

    var emailInput: InputLayout? = null
    var sendCaptchaInput: InputLayout? = null

    fun setMainStyleListener(listener: View.OnClickListener) {
        btMainStyle?.setOnClickListener(listener)
    }

    /**
     * Moves focus to the code field, starts its countdown with the two interact colors, then hides
     * the keyboard. The cast needs the context to be an Activity, otherwise it throws
     * ClassCastException.
     */
    fun startTiming() {
        sendCaptchaInput?.requestFocus()
        sendCaptchaInput?.startTiming(Colors.TEXT_INTERACT_DEFAULT, Colors.TEXT_INTERACT)
        Tools.hideKeyboard(context as Activity)
    }

    interface Action {
        fun sendCode()
        fun inputFinish(content: String?)
    }


    /**
     * The exts arguments are not read. The parent's background is replaced only when the
     * nine-patch loads; otherwise the existing background stays.
     */
    override fun getContentView(vararg exts: Any): View {
        val drawable: Drawable? = DrawableUtils.createNinePatch(context,
            Icon.getIconPath("sdk/img/m_alert_bg_primary_default.png"))
        if (drawable != null) {
            parent.background = drawable
        }
        val content = LinearLayout(context)
        content.orientation = LinearLayout.VERTICAL
        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT)
        // Leaves 40 px on each side and below, and 10 px above, as scaled by getPx.
        params.setMargins(getPx(40), getPx(10), getPx(40), getPx(40))
        content.layoutParams = params

        // 绑定相关的描述
        content.addView(createTips())
        // 邮箱输入框
        emailInput = createEmailInput()
        // Views are added in display order, so this field sits under the hint and above the code
        // field.
        content.addView(emailInput)
        //验证码
        sendCaptchaInput = createSendCaptchaInput()
        content.addView(sendCaptchaInput)

        btMainStyle = createBindButton()
        content.addView(btMainStyle)

        return content
    }

    private fun createBindButton(): MainStyleButton {
        val mainStyleButton = MainStyleButton(context)
        val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
            ScreenUtils.getDesignPx(context, 80f))
        layoutParams.topMargin = getPx(40)
        mainStyleButton.layoutParams = layoutParams
        mainStyleButton.setText(OSTools.getString("bind_email_oversea"))
        return mainStyleButton
    }

    private fun createEmailInput(): InputLayout {
        val hint = OSTools.getString("input_email")
        val emailInput = InputLayout(context, InputLayout.TYPE_NONE, hint)
        emailInput.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
        emailInput.setMaxLength(50)
        // The cast assumes InputLayout already gives itself LinearLayout params; the margin is
        // changed in place, and requestLayout below applies it.
        val ap = emailInput.layoutParams as LinearLayout.LayoutParams
        ap.topMargin = com.dalvivex.sdk.platform.common.utils.ScreenUtils.getDesignPx(
            context,
            40f)
        // Hands the current email text to action and returns false, so the editor action is
        // reported as not handled.
        emailInput.setFinishInputListener { v: TextView?, actionId: Int, event: KeyEvent? ->
            if (action != null) {
                action!!.inputFinish(emailInput.text)
            }
            false
        }
        setInputGameRes(emailInput)
        emailInput.requestLayout()
        return emailInput
    }

    private fun createSendCaptchaInput(): InputLayout? {
        val l = InputLayout(context, InputLayout.TYPE_CODE,
          OSTools.getString("input_mail_capture"))
        // Caps the code at 6 characters.
        l.setMaxLength(6)
        val ap = l.layoutParams as LinearLayout.LayoutParams
        ap.topMargin = com.dalvivex.sdk.platform.common.utils.ScreenUtils.getDesignPx(
            context,
            20f)
        // Makes the code label tappable, so taps reach the click listener that requests a code
        // through action.sendCode.
        l.tvCode.isClickable = true
        l.setCodeClickListener {
            if (action != null) {
                action!!.sendCode()
            }
        }
        l.setIntervalViewColor(Colors.VERTICAL_LINE)
        setInputGameRes(l)
        l.requestLayout()

        return l
    }

    // 绑定相关的提示信息
    private fun createTips(): TextView? {
        val tv = WordWrapTextView(context)
        tv.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT)
        tv.setTextColor(Colors.SUBTITLE_TEXT)
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.SIZE_24).toFloat())
        tv.setText(OSTools.getString("suggest_bind_email"))
        return tv
    }

    /**
     * Styles both inputs the same way: an 80 px stretchable background (kept as is if it fails to
     * load), hint and text colors, text size in design px, and the clear icon.
     */
    private fun setInputGameRes(inputLayout: InputLayout) {
        val bgDrawable = StretchableDrawableUtils.createNinePatch(
                context,
                Icon.getIconPath("sdk/img/m_input_bg_default.png"),
                getPx(80))
        if (null != bgDrawable) {
            inputLayout.background = bgDrawable
        }

        inputLayout.setHintColor(Colors.CIPHER_TEXT)
        inputLayout.setTextColor(Colors.TITLE_TEXT)
        inputLayout.setTextSize(
            ScreenUtils.getDesignPx(context, Text.SIZE_28).toInt())
        inputLayout.setClearImage(Icon.getIconPath("sdk/img/input_clean_default.png"))

    }
}
