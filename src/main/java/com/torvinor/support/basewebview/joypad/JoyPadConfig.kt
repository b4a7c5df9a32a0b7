/*
 * Holds joypad settings as process-wide state and tells subscribers when some of them change. The
 * setters of joyPadEnable, joyPadType and joyPadExchange call notifyConfigChange only when the
 * value differs. That call logs all settings and posts work to the main thread, which prunes
 * collected subscribers and then calls only the most recently added webview subscriber and every
 * UI subscriber. Subscribers are kept by weak references, so callers must keep their lambda
 * reachable for as long as they want callbacks. joyPadComboEnable is read once from a string
 * resource. Every member first consults runtimeDirector with its own index.
 */
package com.torvinor.support.basewebview.joypad

import android.os.Handler
import android.os.Looper
import com.torvinor.framework.utils.ComboLog
import com.torvinor.openapi.ComboApplication
import com.landaRen.support.utils.LogUtils
import com.landaren.combo.framework.InvokeNotify
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import java.lang.ref.ReferenceQueue
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList
import Shared.EmptyArgs

object JoyPadConfig {
    const val SET_JOYPAD = "set_joypad"

    @JvmField
    var runtimeDirector: RuntimeDirector? = null

    /**
     * Bound to the main looper, so callbacks run on the UI thread whichever thread called the
     * setter.
     */
    private val mMainHandler = Handler(Looper.getMainLooper())

    /**
     * WeakReferences whose lambdas were collected are enqueued here and drained at the start of
     * each notification.
     */
    private val referenceQueue = ReferenceQueue<() -> Unit>()
    private val webviewSubscribers = mutableListOf<WeakReference<() -> Unit>>()
    /**
     * CopyOnWriteArrayList iterates over a snapshot, so a callback may subscribe or unsubscribe
     * while the loop is running.
     */
    private val uiSubscribers = CopyOnWriteArrayList<WeakReference<() -> Unit>>()

    @Volatile
    var joyPadEnable = 0
        get() {
            if (runtimeDirector?.isRedirect(6) == true) {
                return runtimeDirector?.invocationDispatch(6, this, EmptyArgs.EMPTY) as Int
            }
            return field
        }
        set(value) {
            if (runtimeDirector?.isRedirect(7) == true) {
                runtimeDirector?.invocationDispatch(7, this, arrayOf(value))
                return
            }
            // Writing the value already held sends no log and no notification.
            if (value != field) {
                field = value
                notifyConfigChange()
            }
        }

    @Volatile
    var joyPadType = 0
        get() {
            if (runtimeDirector?.isRedirect(8) == true) {
                return runtimeDirector?.invocationDispatch(8, this, EmptyArgs.EMPTY) as Int
            }
            return field
        }
        set(value) {
            if (runtimeDirector?.isRedirect(9) == true) {
                runtimeDirector?.invocationDispatch(9, this, arrayOf(value))
                return
            }
            if (value != field) {
                field = value
                notifyConfigChange()
            }
        }

    @Volatile
    var joyPadExchange = 0
        get() {
            if (runtimeDirector?.isRedirect(10) == true) {
                return runtimeDirector?.invocationDispatch(10, this, EmptyArgs.EMPTY) as Int
            }
            return field
        }
        set(value) {
            if (runtimeDirector?.isRedirect(11) == true) {
                runtimeDirector?.invocationDispatch(11, this, arrayOf(value))
                return
            }
            if (value != field) {
                field = value
                notifyConfigChange()
            }
        }

    /**
     * This setter and the one for joyPadCloseEnable store the value without notifying. The value
     * shows up only in the log of a later change to one of the three notifying fields.
     */
    var joyPadCloseButtonType = 1
        get() {
            if (runtimeDirector?.isRedirect(12) == true) {
                return runtimeDirector?.invocationDispatch(12, this, EmptyArgs.EMPTY) as Int
            }
            return field
        }
        set(value) {
            if (runtimeDirector?.isRedirect(13) == true) {
                runtimeDirector?.invocationDispatch(13, this, arrayOf(value))
                return
            }
            field = value
        }

    var joyPadCloseEnable = false
        get() {
            if (runtimeDirector?.isRedirect(14) == true) {
                return runtimeDirector?.invocationDispatch(14, this, EmptyArgs.EMPTY) as Boolean
            }
            return field
        }
        set(value) {
            if (runtimeDirector?.isRedirect(15) == true) {
                runtimeDirector?.invocationDispatch(15, this, arrayOf(value))
                return
            }
            field = value
        }

    /**
     * Runs once, on first read. If the resource is missing, getIdentifier gives 0 and getString
     * throws, so the result stays false. Only the exact text "true" enables it; "TRUE" does not.
     */
    private val joyPadComboEnableLazy = lazy {
        var joyPadComboEnable = false
        try {
            val resId = ComboApplication.getContext()
                .resources
                .getIdentifier(
                    "combo_notice_joy_pad_enable",
                    "string",
                    ComboApplication.getContext().packageName
                )
            val enable: String =
                ComboApplication.getContext().resources.getString(resId)

            joyPadComboEnable = enable == "true"
        } catch (e: Exception) {
            ComboLog.e("get resource error", e)
        }
        joyPadComboEnable
    }
    val joyPadComboEnable: Boolean
        get() {
            if (runtimeDirector?.isRedirect(5) == true) {
                return runtimeDirector?.invocationDispatch(5, this, EmptyArgs.EMPTY) as Boolean
            }
            // After the first computation, the cached value is returned for the life of the
            // process.
            return joyPadComboEnableLazy.value
        }

    private fun notifyConfigChange() {
        if (runtimeDirector?.isRedirect(16) == true) {
            runtimeDirector?.invocationDispatch(16, this, EmptyArgs.EMPTY)
            return
        }
        LogUtils.i(
            "enable_joypad_control on joypad config change: " +
                    "joyPadEnable: $joyPadEnable, joyPadType: $joyPadType, joyPadExchange: $joyPadExchange, joyPadCloseButtonType: $joyPadCloseButtonType, joyPadCloseEnable: $joyPadCloseEnable"
        )
        // The log above reads values on the caller's thread. Callbacks run later and read whatever
        // values are current by then.
        mMainHandler.post {
            if (runtimeDirector?.isRedirect(17) == true) {
                runtimeDirector?.invocationDispatch(17, null, EmptyArgs.EMPTY)
                return@post
            }
            try {
                // Removal matches by reference identity, because WeakReference does not override
                // equals.
                var ref = referenceQueue.poll()
                while (ref != null) {
                    webviewSubscribers.remove(ref)
                    uiSubscribers.remove(ref)
                    ref = referenceQueue.poll()
                }

                if (webviewSubscribers.isNotEmpty()) {
                    // Example: if webviews A then B subscribe, only B runs. Once B unsubscribes or
                    // is collected, A receives changes again.
                    webviewSubscribers.last().get()?.invoke()
                }
                // References cleared but not yet enqueued return null from get and are skipped.
                for (wr in uiSubscribers) {
                    wr.get()?.invoke()
                }
            } catch (e: Throwable) {
                LogUtils.w("notifyConfigChange error: ", e)
            }
        }
    }

    fun notifySetJoyPad() {
        if (runtimeDirector?.isRedirect(0) == true) {
            runtimeDirector?.invocationDispatch(0, this, EmptyArgs.EMPTY)
            return
        }
        // Sends only the named notice with an empty payload; no setting changes.
        InvokeNotify.notify(SET_JOYPAD, "")
    }

    // ---------------------------------------------------
    // 注意此处 callback 使用后需要自行调用 unsubscribeXXXOnConfigChange
    // ---------------------------------------------------

    fun subscribeWebviewOnConfigChange(callback: () -> Unit) {
        if (runtimeDirector?.isRedirect(1) == true) {
            runtimeDirector?.invocationDispatch(1, this, arrayOf(callback))
            return
        }
        // Registering with the queue lets a collected lambda be pruned on the next notification.
        val wr = WeakReference(callback, referenceQueue)
        webviewSubscribers.add(wr)
    }

    fun unsubscribeWebviewOnConfigChange(callback: () -> Unit) {
        if (runtimeDirector?.isRedirect(3) == true) {
            runtimeDirector?.invocationDispatch(3, this, arrayOf(callback))
            return
        }
        // Matching uses equals on the lambda, so the caller must pass the same instance it
        // subscribed; a new lambda literal matches nothing. Only the first match is removed, so a
        // lambda subscribed twice needs two calls.
        webviewSubscribers.find { it.get() == callback }?.let {
            webviewSubscribers.remove(it)
        }
    }

    fun subscribeUIOnConfigChange(callback: () -> Unit) {
        if (runtimeDirector?.isRedirect(2) == true) {
            runtimeDirector?.invocationDispatch(2, this, arrayOf(callback))
            return
        }
        val wr = WeakReference(callback, referenceQueue)
        uiSubscribers.add(wr)
    }

    fun unsubscribeUIOnConfigChange(callback: () -> Unit) {
        if (runtimeDirector?.isRedirect(4) == true) {
            runtimeDirector?.invocationDispatch(4, this, arrayOf(callback))
            return
        }
        // Same matching rule as the webview list: the subscribed instance must be passed, and one
        // call removes one entry.
        uiSubscribers.find { it.get() == callback }?.let {
            uiSubscribers.remove(it)
        }
    }

}
