/*
 * Builds a verification dialog body for confirming a device: a notice line, a rounded box showing
 * the temporary account's phone number or email, a six-character code input with a send-code
 * control, a confirm button and, optionally, a link to switch verification method. getContentView
 * assembles these in that vertical order and stores the input and the button in properties, so
 * startTiming and setMainStyleListener only have an effect after it has run. Events on the input
 * and on the switch link go to the Action held in the action property. That property is read when
 * each event arrives, so it may be set before or after the views are built. Every member first
 * checks the shared companion m__m; when it is set and reports a redirect for that member's index,
 * the call goes to invocationDispatch and the local body is skipped.
 */
package com.dalvivex.sdk.platform.module.other.view


import android.app.Activity
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.torvinor.support.base.Text
import com.torvinor.support.base.UIConfigCenter
import com.torvinor.support.base.utils.StretchableDrawableUtils
import com.torvinor.support.base.view.WordWrapTextView
import com.landaRen.support.utils.DrawableUtils
import com.landaRen.support.utils.ScreenUtils
import com.landaRen.support.utils.Tools
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.common.view.InputLayout
import com.dalvivex.sdk.platform.common.view.MainStyleButton
import com.dalvivex.sdk.platform.common.view.SimpleLayout
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.constants.Icon
import com.dalvivex.sdk.platform.entity.AccountEntity
import Shared.EmptyArgs

/**
 * Passes the localized security verification title, a help icon path and the constructor's way and
 * showSwitch on to SimpleLayout; the other literal arguments are passed through unchanged.
 */
class DeviceGrantView(
    context: Context,
    way: String,
    showSwitch: Boolean,
) : SimpleLayout(
    context, OSTools.getString("security_verification_title"),
    Icon.getIconPath("sdk/img/nav_help_default.png"),
    36, 36, false, way, showSwitch
) {

    /**
     * Callbacks the host implements: switch_ is fired by the switch link, sendCode by the code
     * control on the input, and inputFinish with the input's current text when the input reports
     * it is finished.
     */
    interface Action {
        // 切换验证方式
        fun switch_()

        // 发送验证码
        fun sendCode()
        fun inputFinish(code: String?)
    }
    // 确认按钮
    var btMainStyle: MainStyleButton? = null
        get() {
            // The getter uses index 0 and the setter index 1; when redirected, the dispatched
            // value replaces the backing field, and a redirected set leaves the field untouched.
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                return runtimeDirector.invocationDispatch(0, this, EmptyArgs.EMPTY) as MainStyleButton?
            }
            return field
        }
        set(value) {
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
                runtimeDirector.invocationDispatch(1, this, arrayOf<Any?>(value))
                return
            }
            field = value
        }

    var action: Action? = null
        get() {
            // Uses indices 4 and 5; the listeners built in createSendCaptchaInput and
            // createOtherWay read this property at event time, so a null value turns those events
            // into no-ops.
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect(4)) {
                return runtimeDirector.invocationDispatch(4, this, EmptyArgs.EMPTY) as Action?
            }
            return field
        }
        set(value) {
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect(5)) {
                runtimeDirector.invocationDispatch(5, this, arrayOf<Any?>(value))
                return
            }
            field = value
        }

    // 发送验证码的输入
    var sendCaptchaInput: InputLayout? = null
        get() {
            // Uses indices 2 and 3; getContentView assigns it and startTiming later reads it.
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
                return runtimeDirector.invocationDispatch(2, this, EmptyArgs.EMPTY) as InputLayout?
            }
            return field
        }
        set(value) {
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
                runtimeDirector.invocationDispatch(3, this, arrayOf<Any?>(value))
                return
            }
            field = value
        }

    // 创建中间部分的布局，输入栏部分
    override fun getContentView(vararg objects: Any?): View {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(6)) {
            // Redirect index 6 passes the whole vararg array as one element, so the handler
            // receives the array itself rather than its spread items.
            return (runtimeDirector.invocationDispatch(
                    6,
                    this,
                    arrayOf<Any?>(objects)
            ) as View)
        }
        // Loads a nine-patch and sets it on this view's parent only when it is non-null, so a
        // missing image leaves the parent's existing background in place.
        val drawable = DrawableUtils.createNinePatch(
                context,
                Icon.getIconPath("sdk/img/m_alert_bg_primary_default.png")
        )
        if (drawable != null) {
            parent.background = drawable // 设置背景图片
        }
        val container = LinearLayout(context)
        container.orientation = LinearLayout.VERTICAL
        val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // Design units are scaled to pixels by ScreenUtils.getDesignPx and truncated to Int before
        // use as margins.
        layoutParams.leftMargin = ScreenUtils.getDesignPx(context, 40f).toInt()
        layoutParams.rightMargin = ScreenUtils.getDesignPx(context, 40f).toInt()
        layoutParams.topMargin = ScreenUtils.getDesignPx(context, 10f).toInt()
        layoutParams.bottomMargin = ScreenUtils.getDesignPx(context, 40f).toInt()
        container.layoutParams = layoutParams

        // 提示说明
        container.addView(this.createNoticeLayout())
        // 提示下面的两行文字
        container.addView(this.createTipsLine2(objects[0].toString()))
        // 发送验证码的输入
        this.sendCaptchaInput = this.createSendCaptchaInput()
        // The input is stored in the property before it is added, so startTiming later works on
        // this same instance; btMainStyle is stored the same way for setMainStyleListener.
        container.addView(this.sendCaptchaInput)
        // 确定按钮
        this.btMainStyle = this.createGrantButton()
        container.addView(this.btMainStyle)
        // objects must hold at least two elements. objects[0] is converted with toString and used
        // as the way selector for the account box. The switch link is added only when objects[1]
        // is a Boolean equal to true, so null or any other type hides it.
        if(objects[1] is Boolean && objects[1] == true)
            container.addView(this.createOtherWay())

        return container
    }

    private fun createNoticeLayout(): TextView? {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(9)) {
            return (runtimeDirector.invocationDispatch(9, this, EmptyArgs.EMPTY) as TextView?)
        }
        // A word-wrapping text view that fills the width and grows in height with its text.
        val tips = WordWrapTextView(context)
        tips.layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        // 颜色设置
        tips.setTextColor(UIConfigCenter.Colors.SUBTITLE_TEXT)
        // 大小设置
        tips.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.getDesignPx(context, Text.SIZE_24).toFloat())
        // Text comes from OSTools.getString with a fixed key; this view has no click listener.
        tips.text = OSTools.getString("suggest_device_grant")
        return tips
    }

    private fun createTipsLine2(way: String): TextView? {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(11)) {
            return (runtimeDirector.invocationDispatch(11, this, arrayOf<Any?>(way)) as TextView?)
        }
        val icode = WordWrapTextView(context)
        val shape = GradientDrawable()
        shape.shape = GradientDrawable.RECTANGLE // 矩形
        // The rounded rectangle is drawn as the background, and the padding set below keeps the
        // text away from its edges.
        shape.cornerRadius = getPx(15).toFloat() // 设置圆角

        shape.setColor(UIConfigCenter.Colors.LIST_STROKE) // 设置背景颜色
        icode.background = shape

        val linearLayout = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        )
        linearLayout.topMargin = ScreenUtils.getDesignPx(context, 25f).toInt()
        icode.layoutParams = linearLayout
        // Left padding 22 and top and bottom padding 20, all through getPx; right padding is zero.
        icode.setPadding(getPx(22), getPx(20), 0, getPx(20))
        icode.setTextColor(UIConfigCenter.Colors.CIPHER_TEXT)
        icode.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.getDesignPx(context, Text.SIZE_24).toFloat())
        val tempAccountEntity: AccountEntity? = SdkConfig.getInstance().tempAccountEntity
        // When SdkConfig holds no temporary account, the text is never assigned and the rounded
        // box stays empty.
        if (tempAccountEntity != null) {
            // Only the two exact way strings produce text, and any other value gives an empty
            // string. For example, areaCode "1" and mobile "5550100" with Way_BindMobile give
            // "(+1)  5550100".
            val text = when (way) {
                "Way_BindMobile" -> {
                    // 区号与号码之间两个空格
                    "(+" + tempAccountEntity.areaCode + ")  " + tempAccountEntity.mobile
                }
                "Way_Email" -> {
                    tempAccountEntity.email
                }
                else -> ""
            }
            icode.text = text
        }
        return icode
    }

    private fun createTipsLine1(way: String): TextView? {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(10)) {
            return (runtimeDirector.invocationDispatch(10, this, arrayOf<Any?>(way)) as TextView?)
        }
        val icode = WordWrapTextView(context)
        val linearLayout = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        )
        linearLayout.topMargin = ScreenUtils.getDesignPx(context, 30f).toInt()
        icode.layoutParams = linearLayout
        icode.setTextColor(UIConfigCenter.Colors.CIPHER_TEXT)
        icode.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.getDesignPx(context, Text.SIZE_24).toFloat())
        // Picks the mobile or email prompt key by exact match on the way string and uses a top
        // margin of 30 design units.
        val text = if (TextUtils.equals(way, "Way_BindMobile")) {
            OSTools.getString("tips_prefix_verify_mobile")
        } else if (TextUtils.equals(way, "Way_Email")) {
            OSTools.getString("tips_prefix_verify_email")
        } else {
            OSTools.getString("")
        }
        icode.text = text
        return icode
    }

    //create send captcha input
    private fun createSendCaptchaInput(): InputLayout? {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(12)) {
            return (runtimeDirector.invocationDispatch(12, this, EmptyArgs.EMPTY) as InputLayout?)
        }

        // A code-type InputLayout whose hint uses the mail capture key, whatever the way.
        val input = InputLayout(context, InputLayout.TYPE_CODE, OSTools.getString("input_mail_capture"))

        // Input is limited to six characters.
        input.setMaxLength(6)
        // Precondition: InputLayout must already carry LinearLayout.LayoutParams. The margin is
        // changed on that existing object, and requestLayout below applies it.
        val layoutParams = input.layoutParams as LinearLayout.LayoutParams
        layoutParams.topMargin = ScreenUtils.getDesignPx(context, 15f).toInt()
        // tvCode is made clickable so the listener attached next can fire. That handler only
        // forwards to action.sendCode and does not start the countdown itself; the host calls
        // startTiming for that.
        input.tvCode.isClickable = true
        input.setCodeClickListener { v ->
            val director = m__m
            if (director != null && director.isRedirect(16)) {
                // Redirect index 16 is dispatched with a null receiver and is passed this view and
                // the clicked View; its result is ignored.
                director.invocationDispatch(16, null, arrayOf<Any?>(this, v))
            }
            else {
                action?.sendCode()
            }
        }
        // 设置分隔线颜色
        input.setIntervalViewColor(UIConfigCenter.Colors.VERTICAL_LINE)
        // Styling is applied before requestLayout, so the new background, colors and text size are
        // measured together with the changed margin.
        setInputGameRes(input)
        input.requestLayout()
        // Redirect 17 returns the dispatched Boolean. Otherwise the current text goes to
        // inputFinish with no length check here, and false is returned.
        input.setFinishInputListener { v, actionId, event ->
            val director = m__m
            if (director != null && director.isRedirect(17)) {
                (director.invocationDispatch(
                        17,
                        null,
                        arrayOf<Any?>(this, input, v, actionId, event)
                ) as Boolean)
            } else {
                action?.inputFinish(input.getText())
                false
            }
        }
        return input
    }


    private fun setInputGameRes(input: InputLayout) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(13)) {
            runtimeDirector.invocationDispatch(13, this, arrayOf<Any?>(input))
            return
        }

        // The input background is a stretchable nine-patch sized with getPx(80); when it cannot be
        // created, the input keeps its existing background.
        val ninePatch = StretchableDrawableUtils.createNinePatch(context, Icon.getIconPath("sdk/img/m_input_bg_default.png"), getPx(80))
        ninePatch?.let { input.background = it }
        input.setHintColor(UIConfigCenter.Colors.CIPHER_TEXT)
        input.setTextColor(UIConfigCenter.Colors.TITLE_TEXT)
        // This setTextSize takes the design-scaled value directly, unlike the TextView calls that
        // pass COMPLEX_UNIT_PX.
        input.setTextSize(ScreenUtils.getDesignPx(context, Text.SIZE_28))
        input.setClearImage(Icon.getIconPath("sdk/img/input_clean_default.png"))
    }

    // 添加 确认 按钮
    private fun createGrantButton(): MainStyleButton {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(14)) {
            return (runtimeDirector.invocationDispatch(14, this, EmptyArgs.EMPTY) as MainStyleButton)
        }
        val mainStyleButton = MainStyleButton(context)
        // Full width with a fixed height of 80 design units and a top margin of getPx(45). No
        // click listener is attached here; setMainStyleListener adds it.
        val linearLayout = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getDesignPx(context, 80f).toInt())
        linearLayout.topMargin = getPx(45)
        mainStyleButton.layoutParams = linearLayout
        mainStyleButton.text = OSTools.getString("next")
        return mainStyleButton
    }

    // 添加 切换验证方式 按钮
    private fun createOtherWay(): TextView {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(15)) {
            return (runtimeDirector.invocationDispatch(15, this, EmptyArgs.EMPTY) as TextView)
        }
        // Centered, clickable link text in the interactive color.
        val textView = WordWrapTextView(context)
        val linearLayout = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        )
        linearLayout.topMargin = ScreenUtils.getDesignPx(context, 40f).toInt()
        textView.layoutParams = linearLayout
        textView.setTextColor(UIConfigCenter.Colors.TEXT_INTERACT)
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.getDesignPx(context, Text.SIZE_24).toFloat())
        textView.isClickable = true
        textView.text = OSTools.getString("other_way_verification")
        textView.gravity = Gravity.CENTER_HORIZONTAL
        textView.setOnClickListener { v ->
            val director = m__m
            // Redirect 18 uses a null receiver; otherwise the click forwards to action.switch_ and
            // does nothing when action is null.
            if (director != null && director.isRedirect(18)) {
                director.invocationDispatch(18, null, arrayOf<Any?>(this, v))
            } else {
                action?.switch_()
            }
        }
        return textView
    }

    fun setMainStyleListener(listener: View.OnClickListener) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(8)) {
            runtimeDirector.invocationDispatch(8, this, arrayOf<Any?>(listener))
            return
        }
        // Before getContentView has run, btMainStyle is null and the listener is dropped rather
        // than stored, so this must be called after the content is built.
        if (btMainStyle != null) {
            btMainStyle?.setOnClickListener(listener)
        }
    }

    fun startTiming() {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(7)) {
            runtimeDirector.invocationDispatch(7, this, EmptyArgs.EMPTY)
            return
        }

        // Focus moves to the input first. Its countdown then starts with the default and counting
        // colors, and the keyboard is hidden last.
        sendCaptchaInput?.requestFocus()
        val defaultColor = UIConfigCenter.Colors.TEXT_INTERACT_DEFAULT
        val countingCode = UIConfigCenter.Colors.TEXT_INTERACT

        sendCaptchaInput?.startTiming(defaultColor, countingCode)
        // Casts context to Activity, so a view created with any other Context throws
        // ClassCastException here.
        Tools.hideKeyboard(context as Activity)
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
