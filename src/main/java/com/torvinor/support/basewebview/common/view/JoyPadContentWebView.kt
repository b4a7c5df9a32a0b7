/*
 * Base web view that takes gamepad and joystick input before the normal view path. Every gamepad
 * key and every joystick motion is consumed here. The dispatchJoyPad hooks decide whether the
 * event is also passed on to the web content, which happens only when
 * JoyPadConfig.joyPadComboEnable is set or the close processor returns false. A close button
 * chosen in JoyPadConfig goes to a replaceable close processor, which by default does a back press
 * on the host Activity. The view takes focus on attach so that it receives these events.
 */
package com.torvinor.support.basewebview.common.view

import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.InputDevice
import android.view.KeyEvent
import android.view.MotionEvent
import com.torvinor.support.basewebview.joypad.IJoyPadCloseEventProcessor
import com.torvinor.support.basewebview.joypad.JoyPadConfig
import com.landaRen.support.utils.LogUtils

abstract class JoyPadContentWebView(context: Context) : BaseContentWebView(context) {

    companion object {
        /**
         * Shared by all instances and used only to post work to the main thread.
         */
        var mMainHandler: Handler = Handler(Looper.getMainLooper())
    }

    private var mJoyPadCloseEventProcessor: IJoyPadCloseEventProcessor

    init {
        mJoyPadCloseEventProcessor = object : IJoyPadCloseEventProcessor {
            override fun onJoyPadCloseEvent(): Boolean {
                // Returns false when the view was built with a non-Activity context, so the key
                // falls through to the web view.
                val activityContext = context
                if (activityContext is Activity) {
                    activityContext.onBackPressed()
                    return true
                }
                return false
            }
        }

        // Posted rather than called directly, so JoyPadConfig is notified on the main thread after
        // the current message, including this constructor, has finished.
        mMainHandler.post {
            JoyPadConfig.notifySetJoyPad()
        }

    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        isFocusable = true
        isFocusableInTouchMode = true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Focus highlight is turned off so that taking focus draws no outline around the web
            // view.
            setDefaultFocusHighlightEnabled(false)
        }
        requestFocus()
    }

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        // The mask requires every bit of SOURCE_GAMEPAD, not only the button class bit it shares
        // with other devices.
        if (event != null &&
            (event.source and InputDevice.SOURCE_GAMEPAD == InputDevice.SOURCE_GAMEPAD)
        ) {
            if (!dispatchJoyPadKeyEvent(event)) {
                super.dispatchKeyEvent(event)
            }
            LogUtils.d("JoyPadContentWebView dispatchKeyEvent $this: ${event.keyCode}, ${event.action}")
            // Gamepad keys always report handled, so they never reach ancestors or the Activity,
            // even when super has dispatched them.
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    override fun dispatchGenericMotionEvent(event: MotionEvent?): Boolean {
        if (event != null &&
            (event.source and InputDevice.SOURCE_CLASS_JOYSTICK == InputDevice.SOURCE_CLASS_JOYSTICK)
        ) {
            if (!dispatchJoyStickGenericMotionEvent(event)) {
                super.dispatchGenericMotionEvent(event)
            }
            return true
        }
        return super.dispatchGenericMotionEvent(event)
    }

    open fun dispatchJoyPadKeyEvent(event: KeyEvent): Boolean {
        val joyPadConfig = JoyPadConfig
        // A matching close key wins over the combo setting, and the processor's result decides
        // whether the key is also forwarded.
        if (joyPadConfig.joyPadCloseEnable && isJoyPadCloseKeyDown(event)) {
            // 处理退出事件，必须执行
            return mJoyPadCloseEventProcessor.onJoyPadCloseEvent()
        }

        if (joyPadConfig.joyPadComboEnable) {
            // 需要分发的事件
            return false
        }
        // With combo off, every gamepad key other than the close key is swallowed.
        return true
    }

    open fun dispatchJoyStickGenericMotionEvent(event: MotionEvent): Boolean {
        if (JoyPadConfig.joyPadComboEnable) {
            // 需要分发的事件
            return false
        }
        return true
    }

    fun isJoyPadCloseKeyDown(event: KeyEvent): Boolean {
        val joyPadCloseButtonType = JoyPadConfig.joyPadCloseButtonType
        // Button type 0 to 3 picks A, B, X or Y; for example, type 1 closes on B. Any other value
        // disables the close key.
        val isButtonDown = when (joyPadCloseButtonType) {
            0 ->
                event.keyCode == KeyEvent.KEYCODE_BUTTON_A
            1 ->
                event.keyCode == KeyEvent.KEYCODE_BUTTON_B
            2 ->
                event.keyCode == KeyEvent.KEYCODE_BUTTON_X
            3 ->
                event.keyCode == KeyEvent.KEYCODE_BUTTON_Y
            else -> false
        }
        // Only the down action counts, so a press closes once and its release is not treated as a
        // close.
        return isButtonDown && event.action == KeyEvent.ACTION_DOWN
    }

    open fun setJoyPadCloseEventProcessor(processor: IJoyPadCloseEventProcessor) {
        this.mJoyPadCloseEventProcessor = processor
    }

}
