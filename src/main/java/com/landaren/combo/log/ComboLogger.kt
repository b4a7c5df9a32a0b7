/*
 * Implements ILogger by sending each level to LogUtils under a fixed tag. The exception is when
 * the shared m__m is set and its isRedirect returns true for that method's index; then the message
 * goes to invocationDispatch and nothing is logged here. Each method has its own fixed index (d 0,
 * e 1, w 2, v 3, i 4).
 */
package com.landaren.combo.log

import com.landaRen.support.utils.LogUtils
import com.landaren.hotfix.runtime.patch.RuntimeDirector

/**
 * Combo框架的自带日志类
 */
class ComboLogger(private val tag: String) : ILogger {
    override fun d(message: String) {
        m__m?.let { manager ->
            if (manager.isRedirect(0)) {
                manager.invocationDispatch(0, this, arrayOf(message))
                return
            }
        }
        // Only d passes the tag as a separate argument. The other levels join tag and message with
        // no separator, so tag "combo" and message "start" become "combostart".
        LogUtils.d(tag, message)
    }

    override fun w(message: String) {
        m__m?.let { manager ->
            if (manager.isRedirect(2)) {
                manager.invocationDispatch(2, this, arrayOf(message))
                return
            }
        }
        LogUtils.w("$tag$message")
    }

    override fun e(message: String) {
        m__m?.let { manager ->
            if (manager.isRedirect(1)) {
                manager.invocationDispatch(1, this, arrayOf(message))
                return
            }
        }
        LogUtils.e("$tag$message")
    }

    override fun v(message: String) {
        m__m?.let { manager ->
            if (manager.isRedirect(3)) {
                manager.invocationDispatch(3, this, arrayOf(message))
                return
            }
        }
        LogUtils.v("$tag$message")
    }

    override fun i(message: String) {
        m__m?.let { manager ->
            if (manager.isRedirect(4)) {
                manager.invocationDispatch(4, this, arrayOf(message))
                return
            }
        }
        LogUtils.i("$tag$message")
    }

    companion object {
        /**
         * Shared by every ComboLogger instance; while it is null, each call logs directly.
         */
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
