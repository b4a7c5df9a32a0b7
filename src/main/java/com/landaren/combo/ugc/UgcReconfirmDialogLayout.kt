/*
 * Builds a centered confirmation dialog view that shows a localized tip and two buttons, exit and
 * re-read, and passes their clicks to the supplied listener. Its width and button style follow
 * JoyPadConfig: when joyPadEnable is 1 and joyPadComboEnable is true it uses a wider layout with
 * gamepad icon buttons, otherwise plain text buttons. While attached to a window it listens for
 * joypad config changes and either rebuilds its content or asks the listener to close. Gamepad
 * keys sent to the view go to the same click handlers, and every click path passes through one
 * shared 500 ms debounce.
 */
package com.landaren.combo.ugc

import android.content.Context
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.InputDevice
import android.view.KeyEvent
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.torvinor.support.base.Icon
import com.torvinor.support.base.Text
import com.torvinor.support.base.UIConfigCenter.Colors
import com.torvinor.support.base.utils.StretchableDrawableUtils
import com.dalvivex.sdk.platform.common.view.MainStyleButton
import com.torvinor.support.basewebview.joypad.GamepadButtonMapping
import com.torvinor.support.basewebview.joypad.JoyPadConfig
import com.landaRen.support.utils.DrawableUtils
import com.landaRen.support.utils.LogUtils
import com.landaRen.support.utils.ScreenUtils
import com.landaren.combo.font.ComboFontManager
import com.landaren.combo.language.MultiLangManager

/**
 * The view never dismisses itself here; exit, re-read and outer-close requests all go to
 * onButtonClickListener, which decides what happens.
 */
class UgcReconfirmDialogLayout(context: Context, private val onButtonClickListener: OnButtonClickListener) : RelativeLayout(context) {
    /**
     * Holds the vertical card; createButtonLayout and recreateGamepadLayout only act through it,
     * so it must be set before createButtonLayout runs or no buttons are added.
     */
    private var parentLayout: LinearLayout? = null

    /**
     * 防抖动点击时间记录
     */
    private var lastClickTime: Long = 0


    init {
        val contentLayout = LinearLayout(context)
        contentLayout.orientation = LinearLayout.VERTICAL
        // Both flags must hold for 728 design px; any other joyPadEnable value, such as 0, or a
        // false combo flag gives 580.
        val dialogWidth = if (JoyPadConfig.joyPadEnable == 1 && JoyPadConfig.joyPadComboEnable) {
            getPx(728)
        } else {
            getPx(580)
        }
        val params: LayoutParams = LayoutParams(
                dialogWidth, LayoutParams.WRAP_CONTENT
        )
        // Centers the card inside this RelativeLayout, which hosts nothing else.
        params.addRule(CENTER_IN_PARENT)
        contentLayout.background = DrawableUtils.createNinePatch(
                getContext(),
                Icon.getIcon("sdk/img/m_alert_bg_secondary_default.png")
        )
        contentLayout.layoutParams = params
        parentLayout = contentLayout
        // The text goes in first so it sits above the button row in the vertical card.
        parentLayout!!.addView(
                createContentTextView()
        )

        createButtonLayout()

        this.addView(contentLayout)

        // The custom font is applied only when a font path is configured; any exception is logged
        // and the default typeface stays.
        val entirePath = ComboFontManager.getFontEntirePath(context)
        if (!(TextUtils.isEmpty(entirePath))) {
            try {
                ComboFontManager.applyFont(
                        this,
                        entirePath,
                        ComboFontManager.createTypeface(context)
                )
            } catch (e: Exception) {
                LogUtils.d(e.message)
            }
        }
        // Focusable in both modes, then requesting focus, lets dispatchKeyEvent receive gamepad
        // keys without a prior touch.
        this.isFocusable = true
        this.isFocusableInTouchMode = true
        requestFocus()
    }

    /**
     * onCloseFromOuter is not tied to a button; it is called when joypad support is switched off
     * while the dialog is showing.
     */
    interface OnButtonClickListener {
        fun onExitClick()
        fun onReReadClick()
        fun onCloseFromOuter()
    }

    /**
     * Kept as one field so that subscribe and unsubscribe receive the same lambda instance.
     */
    private val joyPadConfigChangeCallback: () -> Unit = {
        recreateGamepadLayout()
    }

    /**
     * 重新创建手柄兼容布局
     */
    private fun recreateGamepadLayout() {
        // 如果手柄配置已经关闭，退出窗口
        if (JoyPadConfig.joyPadEnable == 0) {
            // Returns before rebuilding, so the old layout stays until the listener closes the
            // dialog.
            onButtonClickListener.onCloseFromOuter()
            return
        }

        // 重新创建一次布局
        parentLayout?.let { layout ->
            val width = if (JoyPadConfig.joyPadEnable == 1 && JoyPadConfig.joyPadComboEnable) getPx(728) else getPx(580)
            // The cast holds because init set RelativeLayout.LayoutParams on this card;
            // reassigning the params makes the new width take effect.
            val params = layout.layoutParams as LayoutParams
            params.width = width
            layout.layoutParams = params
            // Clears and re-adds the text and then the button row in the same order as init;
            // createButtonLayout re-reads the flags, so a combo-mode change swaps the button
            // style.
            layout.removeAllViews()
            
            // 重新添加内容文本和按钮布局
            layout.addView(createContentTextView())
            createButtonLayout()
        }
        
        // The font is applied again because the rebuilt text view and buttons are new views.
        val entirePath = ComboFontManager.getFontEntirePath(context)
        if (!(TextUtils.isEmpty(entirePath))) {
            try {
                ComboFontManager.applyFont(
                    this,
                    entirePath,
                    ComboFontManager.createTypeface(context)
                )
            } catch (e: Exception) {
                LogUtils.d(e.message)
            }
        }
    }

    /**
     * 创建内容文本
     */
    private fun createContentTextView(): TextView {
        val contentTv = TextView(context)
        val contentParam = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        contentParam.leftMargin = getPx(48)
        contentParam.rightMargin = getPx(48)
        contentParam.topMargin = getPx(48)
        contentTv.gravity = Gravity.CENTER
        contentTv.layoutParams = contentParam
        // The size is given in raw px because Text.SIZE_28 has already been scaled by getPx.
        contentTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.SIZE_28).toFloat())
        contentTv.text = MultiLangManager.getString("ugc_bbs_agreement_refuse_tip")
        contentTv.setTextColor(Colors.TITLE_TEXT)
        return contentTv
    }

    /**
     * 创建按钮布局（根据手柄状态选择）
     */
    private fun createButtonLayout() {
        // Appends the row after whatever the card already holds, so callers add the text view
        // first.
        parentLayout?.let { layout ->
            if (JoyPadConfig.joyPadEnable == 1 && JoyPadConfig.joyPadComboEnable) {
                // 手柄兼容模式：水平排列，带图标
                layout.addView(createGamepadButtonLayout())
            } else {
                // 普通模式：水平排列，只有文本
                layout.addView(createNormalButtonLayout())
            }
        }
    }

    /**
     * 创建普通模式按钮布局（无图标）
     */
    private fun createNormalButtonLayout(): LinearLayout {
        val buttonLayout = LinearLayout(context)
        buttonLayout.orientation = LinearLayout.HORIZONTAL
        buttonLayout.gravity = Gravity.CENTER
        // The row is 80 design px tall and the buttons match it; 226 + 32 + 226 = 484 fills the
        // 580-wide card minus 48 + 48 margins exactly.
        val btnLayoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            getPx(80)
        )
        btnLayoutParams.topMargin = getPx(40)
        btnLayoutParams.leftMargin = getPx(48)
        btnLayoutParams.rightMargin = getPx(48)
        btnLayoutParams.bottomMargin = getPx(48)
        buttonLayout.layoutParams = btnLayoutParams

        // 退出按钮
        val exitButton = Button(context)
        val exitButtonParams = LinearLayout.LayoutParams(
            getPx(226),
            LinearLayout.LayoutParams.MATCH_PARENT
        )
        exitButtonParams.rightMargin = getPx(32)
        exitButton.layoutParams = exitButtonParams
        exitButton.text = MultiLangManager.getString("exit")
        exitButton.setTextSize(
            TypedValue.COMPLEX_UNIT_PX, getPx(Text.SIZE_28).toFloat()
        )
        exitButton.setTextColor(Colors.BTN_TEXT_SECONDARY)
        exitButton.isAllCaps = false
        exitButton.setPadding(0, 0, 0, 0)
        // The nine-patches are stretched to the 80 px button height, then paired into a
        // pressed/normal selector.
        val buttonBgNormal = StretchableDrawableUtils.createNinePatch(
            context,
            Icon.getIcon("sdk/img/m_btn_secondary_default.png"), getPx(80)
        )
        val buttonBgPressed = StretchableDrawableUtils.createNinePatch(
            context,
            Icon.getIcon("sdk/img/m_btn_secondary_pressed.png"), getPx(80)
        )
        exitButton.background =
            DrawableUtils.newSelector(buttonBgNormal, buttonBgPressed)
        exitButton.setOnClickListener {
            handleExitClick()
        }

        // 重新阅读按钮
        val readDocButton = MainStyleButton(context)
        val readDocButtonParams = LinearLayout.LayoutParams(
            getPx(226),
            LinearLayout.LayoutParams.MATCH_PARENT
        )
        readDocButton.layoutParams = readDocButtonParams
        readDocButton.text = MultiLangManager.getString("re_read")
        readDocButton.setTextSize(
            TypedValue.COMPLEX_UNIT_PX, getPx(Text.SIZE_28).toFloat()
        )
        readDocButton.isAllCaps = false
        readDocButton.setPadding(0, 0, 0, 0)
        readDocButton.setOnClickListener {
            handleReReadClick()
        }

        buttonLayout.addView(exitButton)
        buttonLayout.addView(readDocButton)
        return buttonLayout
    }

    /**
     * 创建手柄兼容模式按钮布局（带图标）
     */
    private fun createGamepadButtonLayout(): LinearLayout {
        val buttonLayout = LinearLayout(context)
        buttonLayout.orientation = LinearLayout.HORIZONTAL
        buttonLayout.gravity = Gravity.CENTER
        // In this mode 300 + 32 + 300 = 632 fits the 728-wide card minus its 96 px of side margins
        // exactly.
        val btnLayoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            getPx(80)
        )
        btnLayoutParams.topMargin = getPx(40)
        btnLayoutParams.leftMargin = getPx(48)
        btnLayoutParams.rightMargin = getPx(48)
        btnLayoutParams.bottomMargin = getPx(48)
        buttonLayout.layoutParams = btnLayoutParams

        // 退出按钮（带图标）
        val exitButton = com.landaren.combo.ugc.LeftIconButton(context)
        val exitButtonParams = LinearLayout.LayoutParams(
            getPx(300),
            LinearLayout.LayoutParams.MATCH_PARENT
        )
        exitButtonParams.rightMargin = getPx(32)
        exitButton.layoutParams = exitButtonParams
        exitButton.text = MultiLangManager.getString("exit")
        exitButton.setTextSize(
            TypedValue.COMPLEX_UNIT_PX, getPx(Text.SIZE_28).toFloat()
        )
        exitButton.setTextColor(Colors.BTN_TEXT_SECONDARY)
        exitButton.setPadding(0, 0, 0, 0)
        val buttonBgNormal = StretchableDrawableUtils.createNinePatch(
            context,
            Icon.getIcon("sdk/img/m_btn_secondary_default.png"), getPx(80)
        )
        val buttonBgPressed = StretchableDrawableUtils.createNinePatch(
            context,
            Icon.getIcon("sdk/img/m_btn_secondary_pressed.png"), getPx(80)
        )
        exitButton.background =
            DrawableUtils.newSelector(buttonBgNormal, buttonBgPressed)
        // The icon is drawn only when the mapping returns a non-empty path; otherwise the button
        // shows text alone.
        val rejectIcon = GamepadButtonMapping.INSTANCE.getRejectIcon()
        if(rejectIcon.isNotEmpty()){
            exitButton.setCompoundDrawablesWithIntrinsicBounds(
                DrawableUtils.getDrawable(context, rejectIcon, getPx(40), getPx(40)),
                null,
                null,
                null
            )
            exitButton.compoundDrawablePadding = getPx(16) // 图标和文本之间的间距
        }
        // Centering keeps the icon and text together in the middle of the 300 px button.
        exitButton.gravity = Gravity.CENTER // 设置内容居中
        exitButton.setOnClickListener {
            handleExitClick()
        }

        // 重新阅读按钮（带图标）
        val readDocButton = com.landaren.combo.ugc.LeftIconMainStyleButton(context)
        val readDocButtonParams = LinearLayout.LayoutParams(
            getPx(300),
            LinearLayout.LayoutParams.MATCH_PARENT
        )
        readDocButton.layoutParams = readDocButtonParams
        readDocButton.text = MultiLangManager.getString("re_read")
        readDocButton.setTextSize(
            TypedValue.COMPLEX_UNIT_PX, getPx(Text.SIZE_28).toFloat()
        )
        readDocButton.setPadding(0, 0, 0, 0)
        
        // 设置确认按钮图标
        val confirmIcon = GamepadButtonMapping.INSTANCE.getConfirmIcon()
        if(confirmIcon.isNotEmpty()){
            readDocButton.setCompoundDrawablesWithIntrinsicBounds(
                DrawableUtils.getDrawable(context, confirmIcon, getPx(40), getPx(40)),
                null,
                null,
                null
            )
            readDocButton.compoundDrawablePadding = getPx(16) // 图标和文本之间的间距
        }
        readDocButton.gravity = Gravity.CENTER // 设置内容居中
        readDocButton.setOnClickListener {
            handleReReadClick()
        }

        buttonLayout.addView(exitButton)
        buttonLayout.addView(readDocButton)
        return buttonLayout
    }


    /**
     * Runs block only if 500 ms have passed since the last accepted click; a click at 1000 runs,
     * one at 1300 is dropped without moving lastClickTime, and one at 1500 runs. Both buttons and
     * both gamepad keys share this timer.
     */
    private fun dealFastClick(block: () -> Unit) {
        val time = System.currentTimeMillis()
        if (time - lastClickTime < 500) {
            return
        }
        lastClickTime = time
        block()
    }

    /**
     * Converts a design-size value to device pixels for this context; every size in the layout
     * goes through it.
     */
    private fun getPx(designPx: Int): Int {
        return ScreenUtils.getDesignPx(context, designPx)
    }

    /**
     * 处理退出按钮点击
     */
    private fun handleExitClick() {
        dealFastClick {
            onButtonClickListener.onExitClick()
        }
    }

    /**
     * 处理重新阅读按钮点击
     */
    private fun handleReReadClick() {
        dealFastClick {
            onButtonClickListener.onReReadClick()
        }
    }

    /**
     * 重写按键事件分发以处理手柄按键
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        val keyCode = event.keyCode
        
        // 处理手柄按键（仅在手柄开关开启时）
        if (event.source and InputDevice.SOURCE_GAMEPAD == InputDevice.SOURCE_GAMEPAD) {
            // Only ACTION_DOWN is handled, so one press fires once rather than again on release;
            // when the flags are off, events fall through to normal dispatch.
            if (event.action == KeyEvent.ACTION_DOWN && 
                JoyPadConfig.joyPadEnable == 1 && 
                JoyPadConfig.joyPadComboEnable) {
                
                // The cancel key is checked first, so a key that counts as both cancel and confirm
                // exits. Keys that match neither continue to super.
                when {
                    // 取消键：执行退出操作
                    GamepadButtonMapping.INSTANCE.isCancelKey(keyCode) -> {
                        handleExitClick()
                        return true
                    }
                    // 确认键：执行重新阅读操作
                    GamepadButtonMapping.INSTANCE.isConfirmKey(keyCode) -> {
                        handleReReadClick()
                        return true
                    }
                }
            }
        }
        
        // Unhandled keys keep default behavior, such as focus navigation.
        return super.dispatchKeyEvent(event)
    }

    /**
     * 重写 onAttachedToWindow 开始监听
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Subscribing only while attached, and unsubscribing on detach, stops config changes from
        // rebuilding a dialog that is no longer on screen.
        JoyPadConfig.subscribeUIOnConfigChange(joyPadConfigChangeCallback)
    }

    /**
     * 重写 onDetachedFromWindow 取消监听
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        JoyPadConfig.unsubscribeUIOnConfigChange(joyPadConfigChangeCallback)
    }

}
